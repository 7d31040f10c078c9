/*
 * Builds cross-promotion UI from a list of game entries, either as a shuffled grid of up to eight
 * icon tiles or as one banner. The banner entry comes from downloaded entries or from three
 * bundled asset entries. Downloaded entries come from the ad provider's "moreGameRequest" config
 * string, parsed into Data, with a built-in JSON fallback. The bundled entries are DataGAsset
 * nodes weighted by GameManager percentages. Each entry becomes a PromoItem that holds the shared
 * MoreGameG and calls its closePopup after a tap; the constructor chosen decides the layout.
 */
package CalmeVo.data;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.UI;
import CalmeVo.data.NetData.Data.Node;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.randomperc.RandomCollection;
import CalmeVo.ui.GGroup;

import app.ads2.AdsController;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.GameManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class NetData {

	/**
	 * Popup owner handed to each PromoItem; it is set before any load method runs, because items
	 * capture it when they are built.
	 */
	public MoreGameG moreGameG;

	/**
	 * Weight for a bundled banner, looked up by the node's name.
	 */
	private float getPercent( String name )
	{
		return GameManager.instance.getPercentBanner(name);
	}

	/**
	 * Parses the ad provider's "moreGameRequest" config, falling back to the embedded JSON. The
	 * grid table fills 90% of the group's width and 85% of its height and is centred in it.
	 */
	private void loadZenGame( GGroup stage ) {
		Data data = JsonUtils.fromJsom( Data.class, AdsController.adProvider.getConfigString( "moreGameRequest", "{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.raider.spaceshooter\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.xidach\",\"icon512\":\"http:\\/\\/static.promo.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Li\\u00eang\",\"name_vi\":\"Li\\u00eang\",\"packageUrl\":\"game.lieng\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"N\\u1ed1i Th\\u00fa\",\"packageUrl\":\"com.noithu\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh X\\u1eadp X\\u00e1m\",\"name_vi\":\"Binh X\\u1eadp X\\u00e1m\",\"packageUrl\":\"com.maubinh\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"game.catte\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"name_vi\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"packageUrl\":\"com.phomtala\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"S\\u00e2m L\\u1ed1c\",\"name_vi\":\"S\\u00e2m L\\u1ed1c\",\"packageUrl\":\"game.samloc\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.tilematch\",\"icon512\":\"http:\\/\\/static.promo.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Ti\\u1ebfn L\\u00ean\",\"packageUrl\":\"com.tienlenmiennam\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}" ) );
		Table scrollGridGroup = new Table();
		stage.addActor(scrollGridGroup);
		scrollGridGroup.setSize(stage.getWidth() * 0.9f, stage.getHeight() * 0.85f);
		scrollGridGroup.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);

		// Copying into a libGDX Array lets shuffle reorder the entries, so with more than eight
		// entries each grid shows a different subset and order.
		Array<Node> nodes = new Array<>();
		for (Node node : data.crossData) {
			nodes.add(node);
		}
		nodes.shuffle();
		// Tiles are added in a runnable posted to the application loop, so they appear on a later
		// frame rather than during this call.
		Gdx.app.postRunnable(() -> {
			// four items per row, at most two rows
			for (Node node : nodes) {
				// Each tile is a quarter of the table's width and half its height. For a 900×500
				// table that is 225×250, so four fill a row and two rows fill the height.
				scrollGridGroup.add(new PromoItem(node, scrollGridGroup.getWidth() / 4, scrollGridGroup.getHeight() / 2, moreGameG)).center().expand().fill();
				// The child count rises by one per tile, so row() fires once, after the fourth
				// tile, and the break after the eighth drops the rest of the shuffled list. With
				// fewer than four entries, every tile stays on one row.
				if (scrollGridGroup.getChildren().size == 4) {
					scrollGridGroup.row();
				} else if (scrollGridGroup.getChildren().size == 8) {
					break;
				}
			}
		});
	}

	/**
	 * Same config parse as the grid, then one entry is shown as a banner centred at (x, y).
	 */
	private void loadZenGameBannerRand( GGroup stage, float x, float y )
	{
		Data data = JsonUtils.fromJsom( Data.class, AdsController.adProvider.getConfigString( "moreGameRequest", "{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.raider.spaceshooter\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.xidach\",\"icon512\":\"http:\\/\\/static.promo.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Li\\u00eang\",\"name_vi\":\"Li\\u00eang\",\"packageUrl\":\"game.lieng\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"N\\u1ed1i Th\\u00fa\",\"packageUrl\":\"com.noithu\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh X\\u1eadp X\\u00e1m\",\"name_vi\":\"Binh X\\u1eadp X\\u00e1m\",\"packageUrl\":\"com.maubinh\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"game.catte\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"name_vi\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"packageUrl\":\"com.phomtala\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"S\\u00e2m L\\u1ed1c\",\"name_vi\":\"S\\u00e2m L\\u1ed1c\",\"packageUrl\":\"game.samloc\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.tilematch\",\"icon512\":\"http:\\/\\/static.promo.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Ti\\u1ebfn L\\u00ean\",\"packageUrl\":\"com.tienlenmiennam\",\"ads_l\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.promo.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/static.promo.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}" ) );

		Array<Node> nodes = new Array<>();
		for (Node node : data.crossData) {
			nodes.add(node);
		}
		nodes.shuffle();

		// random() picks one entry from the whole array, each with equal chance.
		Node node = nodes.random();

		// The item's own size is a quarter of the group's width by half its height, while its
		// image is drawn at the texture's natural size.
		stage.addActor(new PromoItem(node, x, y, stage.getWidth() / 4, stage.getHeight() / 2, moreGameG));
	}

	/**
	 * Three bundled entries compete for one banner slot; their icon128 holds an asset region name
	 * instead of a URL.
	 */
	private void loadZenGameBannerRandAsset( GGroup stage, float x, float y )
	{
		DataGAsset data = new DataGAsset();
		data.addNode( 0, "Matteo", "com.matteo", "banner_matteo" );
		data.addNode( 1, "OnetAnimalLink", "com.noithu", "banner_noithu" );
		data.addNode( 2, "DinoEggShoot", "com.dinosaur.eggshoot", "banner_dinoshoot" );

		RandomCollection<DataGAsset.NodeAssetG> rdCol = new RandomCollection<>();
		Array<DataGAsset.NodeAssetG> nodes = new Array<>();
		for ( DataGAsset.NodeAssetG node : data.crossData) {
			// Each entry is registered in rdCol with the value getPercent returns for its name,
			// and next() then returns one of them.
			rdCol.add(getPercent(node.name), node);
		}

		DataGAsset.NodeAssetG node = rdCol.next();

		stage.addActor(new PromoItem(node, x, y, stage.getWidth() / 4, stage.getHeight() / 2, moreGameG));
	}

	/**
	 * Single-banner constructor: isAsset false picks a downloaded entry and true picks a bundled
	 * one. x and y are the banner centre in the group's coordinates.
	 */
	public NetData(GGroup stage, float x, float y, MoreGameG moreGameG, boolean isAsset ) {
		this.moreGameG = moreGameG;

		if ( isAsset == false ) {
			loadZenGameBannerRand( stage, x, y );
		}
		else
		{
			loadZenGameBannerRandAsset( stage, x, y );
		}
	}

	/**
	 * Grid constructor: fills the group with up to eight tiles.
	 */
	public NetData(GGroup stage, MoreGameG moreGameG) {
		this.moreGameG = moreGameG;
		loadZenGame( stage );
	}

	/**
	 * Shape the config JSON is parsed into. Only crossData and, per entry, icon128, name and
	 * packageUrl are declared to receive values.
	 */
	public static class Data {
		public Node[] crossData;

		public static class Node {
			public String icon128;
			public String name;
			public String packageUrl;

		}
	}

	/**
	 * Holds a text path and a package URL as a pair.
	 */
	public class DataAssets
	{
		public String pathTxt = "";
		public String urlPackedGame = "";

		public DataAssets( String pathTxt, String urlPackedGame )
		{
			this.pathTxt = pathTxt;
			this.urlPackedGame = urlPackedGame;
		}
	}

	/**
	 * Inner, non-static class, so it is created through a NetData instance, as in
	 * loadZenGameBannerRandAsset; crossData keeps insertion order.
	 */
	public class DataGAsset
	{
		public ArrayList<NodeAssetG> crossData = new ArrayList<>();

		/**
		 * Wraps the arguments in a NodeAssetG and appends it. assets becomes the node's icon128,
		 * the region name that LoaderGDX.getRegion later resolves.
		 */
		public void addNode( int level, String name, String packageUrl, String assets )
		{
			NodeAssetG node = new NodeAssetG( name, packageUrl, assets );
			crossData.add( node );
		}

		/**
		 * Carries the same three field names as Data.Node, so PromoItem reads name, packageUrl and
		 * icon128 the same way for both sources.
		 */
		public class NodeAssetG
		{
			public String name = "";
			public String packageUrl = "";
			public String icon128 = "";

			public NodeAssetG( String name, String packageUrl, String icon128 )
			{
				this.name = name;
				this.packageUrl = packageUrl;
				this.icon128 = icon128;
			}
		}
	}

	/**
	 * Clickable promo tile or banner. The download-based constructors build their image only when
	 * NetUtil's callback runs, while the asset constructor builds it at once.
	 */
	public class PromoItem extends GGroup {

		public MoreGameG moreGame;

		/**
		 * Texture made from a downloaded file; this item owns it and releases it in setStage.
		 */
		private Texture texture;

		@Override
		protected void setStage(Stage stage) {
			// The downloaded texture is released once the item leaves the stage.
			if (stage == null && getStage() != null && texture != null) {
				// Setting it to null after dispose means a later detach finds nothing to dispose,
				// so the same texture is never released twice.
				texture.dispose();
				texture = null;
			}
			super.setStage(stage);
		}

		/**
		 * Runs on the application thread after the download. A file that fails to become a texture
		 * yields a white 50×50 placeholder, so the tile still has a tap target.
		 */
		private void setupIconButton(float width, float height, int adsSize, Node node, FileHandle fileHandle) {
			Image img;
			try {
				img = new Image(texture = new Texture(fileHandle));
			} catch (Exception ex) {
				img = UI.NewImage(Color.WHITE, 0, 0, Align.bottomLeft, 50, 50, this);
			}
			// The icon hangs from the item's top edge, centred horizontally. With width 225,
			// height 250 and adsSize 162, it spans x 31.5–193.5 and y 88–250.
			float x = width / 2;
			float y = height;
			float rw = adsSize;
			float rh = adsSize;
			GDX.setBounds(img, x, y, Align.top, rw, rh, this);
			UI.NewButton(img, x, y, Align.top, this).addListener(new ClickEvent() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// A tap opens the entry's package, then closes the popup through the shared
					// MoreGameG.
					AdsController.adProvider.openPackageUrl( node.packageUrl );
					moreGame.closePopup();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}

		/**
		 * width and height here are scale factors on the image's natural size, not pixel sizes.
		 * With the constructors' zoom of 1, the banner keeps its texture size and is centred on
		 * (x, y).
		 */
		private void setupBannerButton( float x, float y, float width, float height, Node node, FileHandle fileHandle )
		{
			Image img;
			try {
				img = new Image(texture = new Texture(fileHandle));
			} catch (Exception ex) {
				img = UI.NewImage(Color.WHITE, 0, 0, Align.bottomLeft, 50, 50, this);
			}

			// img's width and height come from the texture, or are 50×50 for the placeholder.
			float rw = img.getWidth() * width;
			float rh = img.getHeight() * height;
			GDX.setBounds(img, x, y, Align.center, rw, rh, this);
			UI.NewButton(img, x, y, Align.center, this).addListener(new ClickEvent() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					AdsController.adProvider.openPackageUrl( node.packageUrl );
					moreGame.closePopup();
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			// The close mark sits on the banner's top-right corner: a 300×100 banner at (400, 200)
			// puts it at (550, 250).
			Image imgClose = UI.NewImage(LoaderGDX.GetTexture( "bt_x" ), x + img.getWidth() * width / 2, y + img.getHeight() * height / 2, Align.center, this);
			imgClose.addListener(new ClickEvent() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Closing only dismisses the popup; no package is opened.
					moreGame.closePopup();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}

		/**
		 * Grid tile: the label is created at once, while the icon is added only after its download
		 * arrives.
		 */
		public PromoItem(Node node, float width, float height, MoreGameG moreGameG) {
			moreGame = moreGameG;
			this.setSize(width, height);
			// The icon takes 65% of the height, truncated to a whole number: height 250 gives 162,
			// leaving 88 for the label.
			int adsSize = (int) (height * 0.65f);

			NetUtil.loadTextureFromUrl(node.icon128, fileHandle -> setupIconButton(width, height, adsSize, node, fileHandle));

			UI.NewLabel(node.name, Align.top, Color.WHITE, 0.4f, 0, 0, 12, width, height - adsSize, this);
		}

		public PromoItem(Node node, float x, float y, float width, float height, MoreGameG moreGameG) {
			moreGame = moreGameG;
			this.setSize(width, height);

			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();

			// A scale of 1 keeps the downloaded banner at its texture size.
			float zoom = 1;

			// If the download fails, the callback never runs and the item stays empty, with no
			// image or close mark.
			NetUtil.loadTextureFromUrl(node.icon128, fileHandle -> setupBannerButton(x, y, zoom, zoom, node, fileHandle));
		}

		/**
		 * Bundled banner: the region is resolved synchronously, so the button and close mark exist
		 * when the constructor returns. The layout matches setupBannerButton with a scale of 1.
		 */
		public PromoItem(DataGAsset.NodeAssetG node, float x, float y, float width, float height, MoreGameG moreGameG) {
			moreGame = moreGameG;
			this.setSize(width, height);

			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();

			float zoom = 1;

			Image img;
			try {
				// A missing or failing region falls back to a white 50×50 image, whose close mark
				// then sits at (x + 25, y + 25).
				img = new Image( LoaderGDX.getRegion( node.icon128 ) );
			} catch (Exception ex) {
				img = UI.NewImage(Color.WHITE, 0, 0, Align.bottomLeft, 50, 50, this);
			}

			float rw = img.getWidth() * zoom;
			float rh = img.getHeight() * zoom;
			GDX.setBounds(img, x, y, Align.center, rw, rh, this);
			UI.NewButton(img, x, y, Align.center, this).addListener(new ClickEvent() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					AdsController.adProvider.openPackageUrl( node.packageUrl );
					moreGame.closePopup();
					return super.touchDown(event, x, y, pointer, button);
				}
			});

			Image imgClose = UI.NewImage(LoaderGDX.GetTexture( "bt_x" ), x + img.getWidth() * zoom / 2, y + img.getHeight() * zoom / 2, Align.center, this);
			imgClose.addListener(new ClickEvent() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					moreGame.closePopup();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}
	}

}
