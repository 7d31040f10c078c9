package app.screen;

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
    public l5.a hideAction;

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
    public n5.d background;

    /** Tỉ lệ scale hiển thị (UI responsive). */
    public float popupScale = 0f;

    public float savedScale = 0f;

    /** Alpha khởi tạo cho background. */
    public float baseAlpha = 1f;

    /** Parent gốc để reattach sau khi popup bị detach. */
    public l5.e originalParent = null;

    /**
     * Kích thước lấy từ context.
     */
    public PopupBase(l5.h_2 context)
    {
        // Width is divided by a 1920 reference before being passed on with the bounds 1 and 4. A
        // 3840-wide context gives a ratio of 2.
        setSize(context.n0(), context.i0());
        popupScale = e5.j_2.d(context.n0() / 1920f, 1f, 4f);
        initLayout(getWidth(), getHeight());
        // loadAssets runs before any subclass constructor body, so an override must not read
        // fields that the subclass assigns in its own constructor.
        loadAssets();
    }

    public PopupBase(l5.h_2 context, l5.e parent)
    {
        // This constructor attaches to the parent before sizing. The (parent, w, h) constructor
        // attaches after layout.
        parent.addActor(this);
        setSize(context.n0(), context.i0());
        popupScale = e5.j_2.d(context.n0() / 1920f, 1f, 4f);
        initLayout(getWidth(), getHeight());
        loadAssets();
    }

    /**
     * Width/Height được truyền từ bên ngoài.
     */
    public PopupBase(l5.e parent, float w, float h)
    {
        setSize(w, h);
        popupScale = e5.j_2.d(w / 1920f, 1f, 4f);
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
        hideAction = new l5.a()
        {
            @Override
            public boolean a(float delta)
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
    public void draw(k4.a batch, float parentAlpha)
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
            background = UI.NewImage(new j4.b(0, 0, 0, baseAlpha), 0, 0, Align.bottomLeft,(int)getWidth(),  (int)getHeight(),this);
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
    public void setBackdropTouchable(l5.i_2 enabled)
    {
        // Call only after addBackdrop, because background is null until then.
        background.setTouchable(enabled);
    }

    /** Abstract: mỗi popup con tự dựng layout riêng. */
    public abstract void init();

    /** Load asset riêng cho popup. */
    public abstract void loadAssets();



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
        else background.getColor().d = alpha;
    }
    public void setShown(boolean show){ this.shown = show; }

    public abstract void open();
    public static void applyIcon(l5.b bg)
    {
        UiScale.disableInput();
    }
    public static void applyIconStyle(l5.b icon, e5.s_2 size)
    {
        UiScale.disableInput();
    }
}
