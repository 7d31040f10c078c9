package link;

/**
 * The link object the UI manager (app.screen.Hud) makes once its menu is built and hands out
 * through getGameLink(). Nothing reads anything from it.
 */
public class GameLink {
}
