/*
 * Launches a burst of coin pickups from one point, each with a random sideways speed between -3
 * and 3 and an upward speed drawn between 6 and 6.
 */
package hud;

import CalmeVo.GDX;

import app.pickup.Coin;

import com.badlogic.gdx.math.Vector2;

import app.level2.LevelManager;

public class CoinSpawner {

    public CoinSpawner(LevelManager manager, int startCoins, int endCoins, Vector2 position, int layer) {

        // The sound depends only on the upper bound, so a range of 1 to 5 plays it even when fewer
        // coins come out.
        if (endCoins >= 5) {
            manager.playSound("sf_big_coin");
        }

        int numoCoins = GDX.RandomInt(startCoins, endCoins);

        for (int i = 0; i < numoCoins; i++) {

            float speedX = GDX.RandomFloat(-3, 3);
            float speedY = GDX.RandomFloat(6, 6);
            Coin coin = new Coin(manager, position, "1,CoinAnim,false,true", layer);
            coin.setLaunch(true, speedX, speedY);
        }

    }

    /**
     * Spawns exactly endCoins coins and plays no sound; zero or a negative count spawns none.
     */
    public CoinSpawner(LevelManager manager, int endCoins, Vector2 position, int layer) {

        for (int i = 0; i < endCoins; i++) {
            float speedX = GDX.RandomFloat(-3, 3);
            float speedY = GDX.RandomFloat(6, 6);
            Coin coin = new Coin(manager, position, "1,CoinAnim,false,true", layer);
            coin.setLaunch(true, speedX, speedY);
        }

    }

}
