package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.shop.ShopItem;
import layout.UiScale;

/**
 * PopupBase là class cha dùng chung cho các popup.
 *
 * PopupBase quản lý:
 * - background mờ (backdrop)
 * - root group scale
 * - trạng thái show/lock
 * - detach/reattach khi stop
 */
public abstract class PopupBase extends GGroup
{
    /** Danh sách popup. */
    public static Array<PopupBase> allPopups = new Array<PopupBase>();

    // ===================== ANIMATION =====================

    /** Action ẩn popup. */
    public Action hideAction;

    public static float animDuration = 0.5f;

    /** Root group, khởi tạo với scale 0. */
    public GGroup scaleRoot;

    // ===================== STATE =====================

    public boolean stopped = false;

    /** Cờ lock. */
    public boolean locked = false;

    /** Trạng thái hiển thị popup. */
    public boolean shown = false;

    /** Vùng nền mờ phía sau popup. */
    public Image background;

    /** Tỉ lệ scale hiển thị (UI responsive). */
    public float popupScale = 0f;

    public float savedScale = 0f;

    /** Alpha khởi tạo cho background. */
    public float baseAlpha = 1f;

    /** Parent gốc để reattach sau khi popup bị detach. */
    public Group originalParent = null;

    /**
     * Kích thước lấy từ context.
     */
    public PopupBase(Stage context)
    {
        // Width is divided by a 1920 reference before being passed on with the bounds 1 and 4. A
        // 3840-wide context gives a ratio of 2.
        setSize(context.getWidth(), context.getHeight());
        popupScale = MathUtils.clamp(context.getWidth() / 1920f, 1f, 4f);
        initLayout(getWidth(), getHeight());
        // loadAssets runs before any subclass constructor body, so an override must not read
        // fields that the subclass assigns in its own constructor.
        loadAssets();
    }

    public PopupBase(Stage context, Group parent)
    {
        // This constructor attaches to the parent before sizing. The (parent, w, h) constructor
        // attaches after layout.
        parent.addActor(this);
        setSize(context.getWidth(), context.getHeight());
        popupScale = MathUtils.clamp(context.getWidth() / 1920f, 1f, 4f);
        initLayout(getWidth(), getHeight());
        loadAssets();
    }

    /**
     * Width/Height được truyền từ bên ngoài.
     */
    public PopupBase(Group parent, float w, float h)
    {
        setSize(w, h);
        popupScale = MathUtils.clamp(w / 1920f, 1f, 4f);
        initLayout(getWidth(), getHeight());
        parent.addActor(this);
        loadAssets();
    }

    // ===================== INIT =====================

    /**
     * Khởi tạo root scale và hideAction.
     */
    public final void initLayout(float w, float h)
    {
        scaleRoot = new GGroup();
        scaleRoot.setSize(w, h);
        scaleRoot.setOrigin(Align.center);
        scaleRoot.setScale(0f);
        scaleRoot.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(scaleRoot);

        final PopupBase self = this;
        // Each run of this action hides the popup and returns true on its first call.
        hideAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                self.setVisible(false);
                return true;
            }
        };

        // Popup bắt đầu ẩn.
        setVisible(false);
    }

    /**
     * Show popup: hiện UI.
     */
    public void show()
    {
        setShown(true);
        setVisible(true);
    }

    /**
     * Hide popup: ẩn UI.
     */
    public void hide()
    {
        setShown(false);
        setVisible(false);
    }

    /** Không vẽ khi đã stop. */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Only drawing is skipped while stopped. act still runs.
        if(stopped) return;
        super.draw(batch, parentAlpha);
    }

    /** Popup có bị stop hay không. */
    public boolean isStop() { return stopped; }

    /**
     * Tạo backdrop mờ phía sau popup (chỉ một lần).
     */
    public void addBackdrop()
    {
        // The backdrop is created once. Later calls keep the existing actor and its alpha.
        if (background == null)
        {
            // baseAlpha is read only here, so setBaseAlpha before this call decides the initial
            // alpha.
            background = UI.NewImage(new Color(0, 0, 0, baseAlpha), 0, 0, Align.bottomLeft,(int)getWidth(),  (int)getHeight(),this);
            background.setSize(getWidth() * 1.15f, getWidth() * 1.15f);
            background.setPosition(getWidth() / 2f, getWidth() / 2f, Align.center);
            // Z-index 0 puts the backdrop behind children that were added before it.
            background.setZIndex(0);
        }
    }

    /** Lấy trạng thái lock. */
    public boolean isLocked(){return locked;}

    /** Lấy trạng thái show. */
    public boolean isShown() { return shown; }

    /**
     * Điều khiển touchable background.
     */
    public void setBackdropTouchable(Touchable enabled)
    {
        // Call only after addBackdrop, because background is null until then.
        background.setTouchable(enabled);
    }

    /** Mỗi popup con tự dựng layout riêng; a screen builds its layout, then refreshes it. */
    public void init() { build(); refresh(); }

    /** Builds a screen's layout (screens that do not override init). */
    public void build() {}

    /** Brings a built screen up to date. */
    public void refresh() {}

    /** Load asset riêng cho popup. A screen queues its atlases through unloadAssets (load now, free at the next scene change). */
    public void loadAssets() { unloadAssets(); }



    // ===================== STOP / RESUME =====================

    /**
     * Stop popup: detach khi stop, reattach khi bỏ stop.
     */
    public void setStop(boolean stop)
    {
        this.stopped = stop;
        // true detaches and false reattaches. Repeating the same value is harmless because both
        // steps check the parent.
        if(stopped == true)
        {
            detach();
        }
        if(stopped == false)
        {
            reattach();
        }
    }

    /** Tách popup khỏi parent. */
    public void detach()
    {
        if(getParent() != null)
        {
            // Only the first parent is remembered. Later detaches keep it, so reattach always
            // returns to that first parent.
            if(originalParent == null) originalParent = getParent();
            remove();
        }
    }

    /** Gắn popup trở lại parent gốc. */
    public void reattach()
    {
        // This does nothing if the popup was never detached or already has a parent.
        if(originalParent == null) return;
        if(getParent() != null) return;
        originalParent.addActor(this);
    }



    // ===================== EVENT HOOK =====================
    public void onInput(ShopItem item){}
    public void onBack(){}
    public void onStart(){}
    public void onKey(String key, int code){}
    public void onSelect(int index){}
    public void onMessage(String msg, int value){}

    public void setLocked(boolean lock){ this.locked = lock; }
    public void setBaseAlpha(float alpha)
    {
        // Before the backdrop exists, the value is stored for creation. After that, the backdrop
        // color is written and baseAlpha stays unchanged.
        if(background == null) this.baseAlpha = alpha;
        else background.getColor().a = alpha;
    }
    public void setShown(boolean show){ this.shown = show; }

    public void open() { show(); }

    // ===================== SCREEN =====================
    // Members of full screens (the gameplay HUD, the win/lose screen).

    /** UI scale of the screen's controls, taken from popupScale by initBase. */
    public float uiScale = 1f;

    /** Coins the screen shows. */
    public int coins = 0;

    public void initBase() { uiScale = popupScale; }

    public boolean isShowing() { return isShown(); }

    /** An active screen is shown, opaque and takes touches; an inactive one is hidden. */
    public void setActive(boolean active)
    {
        if (active)
        {
            show();
            setOpacity(1f);
            setContentTouchable(Touchable.enabled);
        }
        else hide();
    }

    public void setOpacity(float alpha) { getColor().a = alpha; }

    public void setContentTouchable(Touchable touchable) { setTouchable(touchable); }

    public void setCoins(int coins) { this.coins = coins; }

    public void onResume() {}

    /** Queues the screen's atlases with LoaderGDX.unLoad. */
    public void unloadAssets() {}

    /** Stops the screen's running actions before it is taken down. */
    public void release() { clearActions(); }
    public static void applyIcon(Actor bg)
    {
        UiScale.disableInput();
    }
    public static void applyIconStyle(Actor icon, Vector2 size)
    {
        UiScale.disableInput();
    }

    public void onSkinUnlocked(ShopItem item) {
        onInput(item);
    }
}
