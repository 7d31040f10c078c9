/*
 * Shows one page of the level map, tied to a MapPack: the page lives in the pager's frontGroup at
 * x = index × width, while its background image sits in a separate group in levelGroup at the same
 * offset. While the pack's assets are not downloaded, a dark overlay with a status label and a
 * download button covers the page, switching between a greyed-out offline state and an active
 * online state. setStop turns the page's ambient particle and side groups on or off as the pager
 * scrolls. Most other methods forward touch, level and storage calls to the LevelPager.
 */
package app.level3;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Loader;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import maps.MapPack;

public class MapItem extends GGroup {
    public int index = 0;
    public LevelPager pager;
    public MapPack pack;
    public ArrayList<LevelButton> levels;
    public Particle particle;
    public Image background;
    public boolean stopped = false;
    public Label downloadLabel, statusLabel;
    public Image downloadIcon;
    public String regionName, particleName;
    public GGroup particleHolder, bgGroup, leftGroup, rightGroup;
    public GGroup downloadGroup;

    public MapItem(MapPack pl, int i, float x, float y, Group stage1, Group stageB, LevelPager pager1) {
        stage1.addActor(this);

        this.pack = pl;
        // Back-link from the pack to this page.
        pack.mapItem = this;

        this.levels = new ArrayList<LevelButton>();
        this.particleName = this.pack.getParticleName();
        setSize(x, y);
        setPosition(i * x, 0);
        this.index = i;
        this.pager = pager1;
        this.regionName = this.pack.getRegionName();

        // The background goes into stageB (the pager's levelGroup) rather than this group, so the
        // pager can hide and show it by child index.
        GGroup bg = new GGroup();

        stageB.addActor(bg);
        bg.setSize(x, y);
        bg.setPosition(i * x, 0);
        background = UI.NewImage(LoaderGDX.getRegion(regionName), bg);
        background.setSize(getWidth(), getHeight());
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        leftGroup = new GGroup();
        addActor(leftGroup);
        rightGroup = new GGroup();
        addActor(rightGroup);

        // createBackground must run before updateDownloadState, which uses downloadGroup and
        // statusLabel.
        createBackground();
        updateDownloadState();
        // Pages start stopped; the pager's updatePages restarts the one under the scroll position.
        setStop(true);
    }
    public void refresh(){
        pager.onScrollFinish();
    }
    /**
     * Every frame, each of this page's buttons is culled against the pager's scroll offset in
     * pixels and this page's x and width.
     */
    @Override
    public void act(float delta) {
        for (int i = 0; i < levels.size(); i++) {
            levels.get(i).cullByViewport(pager.getScrollPercentX(), getX(), getWidth());
        }
        super.act(delta);
    }

    public void handleTouchDown(Vector2 localPos) {
        pager.handleTouchDown(localPos);
    }

    public void handleTouchUp(Vector2 localPos) {
        pager.handleTouchUp(localPos);
    }

    /**
     * The flag is ignored; the call only advances the pager's auto-scroll stage, moving
     * updateScroll from stage 1 to 2.
     */
    public void onPanStateChanged(boolean panning) {
        pager.incrementStage();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * A star burst ("StarPoin") at a revealed star of one of this page's level buttons.
     */
    public void playStarEffect(Vector2 position) {
        new Particle("StarPoin").parent(this).pos(position.x, position.y).start();
    }

    public void addLevel(LevelButton button) {
        if (!levels.contains(button)) levels.add(button);
    }

    /**
     * Short-circuits: a null or locked button never reaches the pager, so only an unlocked button
     * can be entered.
     */
    public boolean unlockLevel(LevelButton levelButton) {
        return levelButton != null && levelButton.isUnlocked() && pager.enterLevel(levelButton);
    }
    /**
     * Hides the download UI, then either drops the overlay for a downloaded pack or shows it with
     * a status. In the downloaded case, stopped is forced to true first so that setStop(false)
     * sees a change and starts the particle and side groups. If the pack is downloaded but the
     * overlay is already hidden, the else branch runs, yet its widgets stay unseen inside the
     * hidden bgGroup.
     */
    public void updateDownloadState() {
        downloadGroup.setVisible(false);
        statusLabel.setVisible(false);
        if (pack.isPackedDownloaded() && bgGroup != null && bgGroup.isVisible()) {
            bgGroup.setVisible(false);
            stopped = true;
            setStop(false);
        } else {
            downloadGroup.setVisible(true);
            statusLabel.setVisible(true);
            if (!pack.isPackedDownloaded()) {
                // without a connection the download button is greyed out and disabled
                if (!AdsController.adProvider.isOnline()) {
                    downloadIcon.setColor(new Color(0.651f, 0.651f, 0.651f, 1f));
                    downloadLabel.setColor(new Color(0.651f, 0.651f, 0.651f, 1f));
                    downloadGroup.setTouchable(Touchable.disabled);
                    statusLabel.setText("" + Language.instance.GetLang("lbPleasesWifi"));
                } else {
                    downloadIcon.setColor(Color.WHITE);
                    downloadLabel.setColor(Color.WHITE);
                    downloadGroup.setTouchable(Touchable.enabled);
                    statusLabel.setText("" + Language.instance.GetLang("lbDownloadThisMap"));
                }
            }
        }
    }

    public final void downloadPack() {
        AssetPackManager.ins.Download_PackList(pack.getName_PackList());
    }

    /**
     * Needs bgGroup from createBackground. The icon is enlarged 1.6× and the group is sized to it,
     * then centred at 40% of the overlay height, below the status label at 60%.
     */
    public void createDownloadButton() {
        downloadGroup = new GGroup();
        bgGroup.addActor(downloadGroup);
        downloadIcon = UI.NewImage(LoaderGDX.GetTexture("bt_blue_shop"), downloadGroup);
        downloadIcon.setSize(downloadIcon.getWidth() * 1.6f, downloadIcon.getHeight() * 1.6f);
        downloadGroup.setSize(downloadIcon.getWidth(), downloadIcon.getHeight());
        downloadIcon.setPosition(0, 0);
        downloadGroup.setPosition(bgGroup.getWidth() / 2, bgGroup.getHeight() * 0.4f, Align.center);
        downloadLabel = UI.NewLabel("lbDownload", true, Color.WHITE, 0.8f, downloadGroup.getWidth() / 2, downloadGroup.getHeight() / 2, Align.center, downloadGroup);
        downloadGroup.setOrigin(Align.center);
        downloadGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GDX.ScaleSmooth(downloadGroup, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Starts the download when the touch is released over the button.
                if (x >= 0 && y >= 0 && x <= downloadGroup.getWidth() && y <= downloadGroup.getHeight()) {
                    triggerDownload(MapItem.this);
                }
            }
        });
    }

    public static void triggerDownload(final MapItem w) {
        w.downloadPack();
    }

    /**
     * Does nothing unless the pack names a particle. The particle is parented to the page at its
     * centre, while the holder only carries visibility. Both start hidden with stopped set to
     * true, so a later setStop(false) counts as a change.
     */
    public void createParticle(float x, float y) {
        if (particleName != null && !particleName.equals("")) {
            particleHolder = new GGroup();
            particleHolder.setTransform(true);
            addActor(particleHolder);
            particleHolder.setSize(x, y);
            particleHolder.setPosition(x / 2, 0, Align.center);
            particleHolder.setTouchable(Touchable.disabled);

            particle = new Particle(particleName).parent(this).pos(x / 2, y / 2);
            particleHolder.setVisible(false);
            stopped = true;
        }
    }

    /**
     * Covers the page with a 60% opaque black layer that holds the status label and the download
     * button.
     */
    public final void createBackground() {
        bgGroup = new GGroup();
        bgGroup.setSize(getWidth(), getHeight());
        addActor(bgGroup);

        Actor bgBlack = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0, Align.bottomLeft, (int) bgGroup.getWidth(), (int) bgGroup.getHeight(), bgGroup);
        bgBlack.setSize(bgGroup.getWidth(), bgGroup.getHeight());
        bgBlack.setPosition(bgGroup.getWidth() / 2, bgGroup.getHeight() / 2, Align.center);
        bgGroup.setPosition(0, 0);
        statusLabel = UI.NewLabel("lbDownloadThisMap", Color.WHITE, 1.2f, bgGroup.getWidth() / 2, bgGroup.getHeight() * 0.6f, Align.center, bgGroup);
        createDownloadButton();

    }

    public int getCurrentLevel() {
        return this.pager.getCurrentLevel();
    }

    public boolean isLevelUnlocked(int levelNumber) {
        return this.pager.isUnlocked(levelNumber);
    }

    public int getLevelScore(int levelNumber) {
        return pager.getStarCount(levelNumber);
    }

    public GGroup getRightGroup() {
        return rightGroup;
    }

    public GGroup getLeftGroup() {
        return leftGroup;
    }

    public boolean isPanning() {
        return pager.checkPanning();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * For a pack that is not downloaded, a request to run keeps the particle off and hidden.
     * Otherwise the particle, its holder and the left and right groups follow !b, but only when b
     * differs from the stored state and a particle exists, so pages without one never toggle their
     * side groups. The stored state is updated in every case.
     */
    public void setStop(boolean b) {
        if (!pack.isPackedDownloaded() && particleHolder != null && !b) {
            stopped = false;
            particle.start(false);
            particle.setVisible(false);
            particleHolder.setVisible(false);
        } else if (particle != null && b != stopped) {
            particle.start(!b);
            particle.setVisible(!b);
            particleHolder.setVisible(!b);
            leftGroup.setVisible(!b);
            rightGroup.setVisible(!b);
        }
        stopped = b;
    }

    /**
     * Reapplies the background and download icon drawables by name, then re-evaluates the overlay.
     */
    public void reloadImages() {
        Loader.setDrawableImage(background, regionName);
        Loader.setDrawableImage(downloadIcon, "bt_blue_shop");
        updateDownloadState();
    }

    /**
     * Forwards star and played-flag writes to GameSettings through the pager.
     */
    public void setLevelData(int level, int value) {
        pager.saveLevel(level, value);
    }

    public void setLevelFlag(int levelNumber, boolean flag) {
        pager.setFlag(levelNumber, flag);
    }
}
