/*
 * A shop tab button that swaps between an "on" and an "off" look by scaling one group to 0 and the
 * other to 1, and carries a dot badge for new content. The constructor adds the tag to the given
 * parent, builds the on, off and dot groups, and restores the badge from a preference keyed by the
 * tab index. Tapping the off look calls setActive, which tells ShopScreen to select and show this
 * tab; deactivating it calls showTab(false, index). setHaveNew writes the badge state back to the
 * same preference.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.screen.ShopScreen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ShopTag extends GGroup {

	public boolean active = false;
	public int index = 0;
	public boolean claimed = false;
	public int shopIndex = 0;
	public GGroup onGroup;
	public GGroup offGroup;
	public GGroup dotGroup;
	public boolean haveNew;

	public ShopTag(int shopIndex, float x, float y, String tag, boolean actived, int id, GGroup parent, ShopScreen shop) {
		super();
		parent.addActor(this);
		this.shopIndex = shopIndex;
		this.shop = shop;
		setPosition(x, y);
		active = actived;
		index = id;
		addActor(onGroup = new GGroup());
		Actor bg = UI.NewImage(LoaderGDX.GetTexture("tag_green"), onGroup);
		// Both backgrounds are drawn at 85% of their texture size, and the tag takes the on
		// background's size.
		bg.setSize(bg.getWidth() * 0.85f, bg.getHeight() * 0.85f);
		onGroup.setSize(bg.getWidth(), bg.getHeight());
		// Alignment 1 is the centre, so scaling the group grows or shrinks it around its middle.
		onGroup.setOrigin(1);
		bg.setPosition(0, 0);
		UI.NewImage(LoaderGDX.GetTexture("iconshop_" + tag + "_on"), onGroup).setPosition(bg.getWidth() / 2,
				bg.getHeight() * 0.65f, 1);
		setSize(bg.getWidth(), bg.getHeight());
		// The on look starts hidden at scale 0.
		onGroup.setScale(0);

		addActor(offGroup = new GGroup());
		Actor bgOff = UI.NewImage(LoaderGDX.GetTexture("tag_brown"), offGroup);
		bgOff.setSize(bgOff.getWidth() * 0.85f, bgOff.getHeight() * 0.85f);
		offGroup.setSize(bgOff.getWidth(), bgOff.getHeight());
		offGroup.setOrigin(1);
		bgOff.setPosition(0, 0);
		UI.NewImage(LoaderGDX.GetTexture("iconshop_" + tag + "_off"), offGroup).setPosition(bgOff.getWidth() / 2,
				offGroup.getHeight() * 0.65f, 1);

		offGroup.addListener(new ClickEvent() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The off look is hidden at once, and setActive(true, true) runs the tapped path
				// that notifies the shop.
				offGroup.setScale(0);
				setActive(true, true);
				GDX.ScaleSmooth(onGroup, 1.0f, 1.0f, 0.05f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});

		addActor(dotGroup = new GGroup());
		Actor dot = UI.NewImage(LoaderGDX.GetTexture("dot_shop"), 0, 0, 12, dotGroup);
		dot.setSize(25, 25);
		dotGroup.setSize(dot.getWidth(), dot.getHeight());
		dot.setPosition(dotGroup.getWidth() / 2, dotGroup.getHeight() / 2, 1);
		// Alignment 10 (top plus left) puts the badge's top-left corner at 70% of the tag width,
		// on the tag's top edge.
		dotGroup.setPosition(getWidth() * 0.7f, getHeight(), 10);
		dotGroup.setOrigin(1);
		// setHaveNew also writes the value back, so building a tag rewrites its own preference.
		setHaveNew(GDX.GetPrefBoolean("HaveNew" + index, false));
	}

	public ShopScreen shop;

	/**
	 * tapped marks a user action; active is the wanted state. Each branch runs only when the
	 * stored flag actually changes.
	 */
	public void setActive(boolean tapped, boolean active) {
		if (!this.active && active) {
			// Opening the tab clears the badge and saves that.
			if (haveNew) {
				setHaveNew(false);
			}
			claimed = false;
			offGroup.setScale(0);
			onGroup.setScale(1);
			// Only taps select the tab in ShopScreen; setting the state from code just changes the
			// look.
			if (tapped) {
				shop.setSelectedTab(this);
				shop.showTab(true, index);
			}
			this.active = true;
		}
		// Deactivating always hides this tab's content, whether or not it came from a tap.
		if (this.active && !active) {
			this.active = false;
			onGroup.setScale(0);
			GDX.ScaleSmooth(offGroup, 1, 1, 0.02f);
			shop.showTab(false, index);

		}
	}

	public boolean isActive() {
		return active;
	}

	public void setHaveNew(boolean haveNew) {
		this.haveNew = haveNew;
		if (this.haveNew) {
			dotGroup.setScale(1);
		} else {
			dotGroup.setScale(0);
		}
		GDX.SetPrefBoolean("HaveNew" + index, this.haveNew);
	}
}
