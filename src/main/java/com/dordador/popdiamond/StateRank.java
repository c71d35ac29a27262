/*
 * Shows the local score ranking screen with two buttons, one returning to the menu and one
 * starting another game. The constructor loads a loading background and animation strip
 * synchronously and fixes a logical layout size. load() queues the screen's own assets; update()
 * polls the asset manager while in Loading, then calls assignResources() and switches to Active.
 * render() draws either the loading animation or the background, buttons and score table. Touch
 * handlers hit-test the buttons into two flags that render_ShowButton also reads, touchUp acts on
 * them, and resume() clears them and returns to Loading so resources are reassigned.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class StateRank extends com.dordador.popdiamond.State {
	/**
	 * Six button frames, normal and pressed per button; only the first and third buttons are
	 * drawn.
	 */
	private TextureRegion[] _imgMenu, _imgLoadBubble;
	private TextureRegion _imgFontBack, _imgFontStartGame, _imgFontLocalRank,
			_imgScoreTableTitle, _imgScoreBg;
	private ScoreTable _scoreTable;
	private Sound _selectSFX;
	private Vector3 _mousePos = null;
	private boolean _isGoBackClicked = false;
	private boolean _isGameAgainClicked = false;
	private int _global_offset_x, _global_offset_y;
	private TextureRegion _imgBg, _imgBoard;
	private TextureRegion[] _imgLoading;
	private enum State {
		Loading, Active, BuyIn
	};
	/**
	 * Starts as Loading and becomes Active once assignResources has run; BuyIn is never assigned
	 * here.
	 */
	private State _state;
	private int _bubble_circle = 0;// 加载动画的循环关键帧
	/**
	 * Scale of the loading-strip frames relative to the 720 art: 1, 0.5 or 0.6667.
	 */
	private float img_size = 1.f;
	/**
	 * Logical layout size used for all drawing and hit-testing, fixed in the constructor.
	 */
	private final int GDX_W,GDX_H;
	private String img_path;
	public StateRank(PopDiamondPower parent) {
		super(parent);
		LanguagesManager.getInstance();
		_state = State.Loading;

		AssetManager assetManager = _parent.getAssetManager();
		String load_path;
		//如果是720屏，则直接加载
		if(Gdx.graphics.getWidth()==720)
		{
			load_path = "data/img_720/";
			img_size =1.f;
		}
		//如果是320屏，则使用缩小1/2的资源
		else if(Gdx.graphics.getWidth()==320)
		{
			load_path = "data/img_320/";
			img_size = 0.5f;
		}
		else
		{
			load_path = "data/img/";
			img_size = 0.6667f;
		}
		assetManager.load(load_path + "img_Loading_font_2.png",
				Texture.class);
		assetManager.load(load_path + "menu_bg.jpg",
				Texture.class);
		// 加载第一页的图片资源
		assetManager.finishLoading();
		// finishLoading has blocked until both textures exist, so these get calls succeed before
		// any asynchronous loading starts.
		_imgBoard = new TextureRegion(
				assetManager.get(load_path + "menu_bg.jpg",
						Texture.class));
		_imgBoard.flip(false, true);
		_imgLoading = new TextureRegion[7];
		for (int i = 0; i < 7; i++) {
			// Frame i starts at 62*img_size*i in the strip and is 60*img_size square; at 0.5,
			// frame 3 starts at x=93 and is 30x30.
			_imgLoading[i] = new TextureRegion(
					assetManager.get(load_path
							+ "img_Loading_font_2.png",
							Texture.class), (int) (62.f * img_size * i), 0, (int)(60.f * img_size), (int)(60.f * img_size));
			_imgLoading[i].flip(false, true);
		}
		_mousePos = new Vector3();

		// The real screen size is kept only for 720-wide, 480x800 or 320-wide screens; a 1080x1920
		// or 480x854 screen is laid out as 720x1280 instead.
		if ((Gdx.graphics.getWidth() != 720)
				&& (((Gdx.graphics.getWidth() != 480) || (Gdx
						.graphics.getHeight() != 800))
						&& (Gdx.graphics.getWidth() != 320))) {
			GDX_W = 720;
			GDX_H = 1280;
		} else {
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		}
		
		// Chosen from GDX_W rather than the real width, so a 1080-wide screen takes its loading
		// frames from data/img/ at 0.6667 but the rank assets from data/img_720/.
		if(GDX_W==720)
		{
			img_path = "data/img_720/";
		}
		else if(GDX_W==320)
		{
			img_path = "data/img_320/";
		}
		else
		{
			img_path = "data/img/";
		}
	}

	@Override
	public void load() {
		AssetManager assetManager = _parent.getAssetManager();
		BitmapFontLoader.BitmapFontParameter fontParameters = new BitmapFontLoader.BitmapFontParameter();
		// The font is flipped like every texture region here, so it matches the vertically flipped
		// drawing.
		fontParameters.flip = true;
		assetManager.load("data/img_normal/menu_name.png",
				Texture.class);
		assetManager.load(img_path + "game_bg.jpg",
				Texture.class);
		assetManager.load(img_path + "Font_Score_Title.png",
				Texture.class);
		assetManager.load(img_path + "score_bg.png",
				Texture.class);
		assetManager.load(img_path + "img_ButtonFont.png",
				Texture.class);
		assetManager.load(
				img_path + "buttonS.png", Texture.class);
		assetManager.load(
				img_path + "buttonU.png", Texture.class);
		assetManager.load(img_path + "RankFont.png",
				Texture.class);
		assetManager.load(img_path + "You.png",
				Texture.class);
		assetManager.load(
				img_path + "normalFont.fnt",
				BitmapFont.class, fontParameters);

		// 加载音效
		assetManager.load("data/sound/select.ogg", Sound.class);
	}

	@Override
	public void unload() {
		_selectSFX = null;
		AssetManager assetManager = _parent.getAssetManager();
		// Releases the same assets load() queued, so load and unload must list the same paths.
		assetManager.unload("data/img_normal/menu_name.png");
		assetManager.unload(img_path + "game_bg.jpg");
		assetManager.unload(img_path + "Font_Score_Title.png");
		assetManager.unload(img_path + "score_bg.png");
		assetManager.unload(img_path
				+ "img_ButtonFont.png");
		assetManager.unload(img_path + "buttonS.png");
		assetManager.unload(img_path + "buttonU.png");
		assetManager.unload(img_path + "RankFont.png");
		assetManager.unload(img_path + "You.png");
		assetManager.unload("data/sound/select.ogg");
		assetManager.unload(img_path
				+ "normalFont.fnt");
	}

	// 实例化资源
	@Override
	public void assignResources() {
		AssetManager assetManager = _parent.getAssetManager();
		// 获取声音资源
		_selectSFX = assetManager.get("data/sound/select.ogg",
				Sound.class);

		_imgBg = new TextureRegion(
				assetManager.get(img_path + "game_bg.jpg",
						Texture.class));
		_imgBg.flip(false, true);

		// 菜单按钮贴图，每个按钮取普通和按下两帧
		_imgMenu = new TextureRegion[6];
		// Column i of menu_name.png is 200 wide; the normal frame is the row at y=0 and the
		// pressed frame the row at y=61, stored at 2*i and 2*i+1.
		for (int i = 0; i < 3; i++) {
			_imgMenu[2 * i] = new TextureRegion(
					assetManager.get("data/img_normal/menu_name.png",
							Texture.class), 200 * i, 0, 200, 60);
			_imgMenu[2 * i].flip(false, true);

			_imgMenu[2 * i + 1] = new TextureRegion(
					assetManager.get("data/img_normal/menu_name.png",
							Texture.class), 200 * i, 61, 200, 60);
			_imgMenu[2 * i + 1].flip(false, true);
		}

		// 加载积分榜
		_imgScoreBg = new TextureRegion(
				assetManager.get(img_path + "score_bg.png",
						Texture.class));
		_imgScoreBg.flip(false, true);
		_imgScoreTableTitle = new TextureRegion(
				assetManager.get(img_path + "Font_Score_Title.png",
						Texture.class));
		_imgScoreTableTitle.flip(false, true);

		// The 320 art is half size, so the region is half the 150x41 one used elsewhere.
		if (GDX_W == 320) {
			_imgFontLocalRank = new TextureRegion(
					assetManager.get(img_path + "RankFont.png",
							Texture.class), 138, 0, 75, 20);
		} else {
			_imgFontLocalRank = new TextureRegion(
					assetManager.get(img_path + "RankFont.png",
							Texture.class), 277, 0, 150, 41);
		}

		_imgFontStartGame = new TextureRegion(
				assetManager.get(img_path
						+ "img_ButtonFont.png", Texture.class), 0, 68, 127, 33);
		_imgFontBack = new TextureRegion(
				assetManager.get(img_path
						+ "img_ButtonFont.png", Texture.class), 0, 102, 127, 33);

		_imgFontLocalRank.flip(false, true);
		_imgFontStartGame.flip(false, true);
		_imgFontBack.flip(false, true);

		_scoreTable = new ScoreTable(_parent, 0);

		// Input reaches this screen only once resources exist, since the hit test reads _imgMenu.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double deltaT) {
		if (_state == State.Loading) {
			// 检测是否准备完毕
			if (_parent.getAssetManager().update()) {
				assignResources();
				_state = State.Active;
			} else {
				return;
			}
		}

	}

	@Override
	public void render() {
		SpriteBatch batch = _parent.getSpriteBatch();
		// The tint is reset each frame because render_ShowScoreTable leaves it at 0.3 alpha.
		batch.setColor(0.95f, 0.95f, 0.95f, 1.f);
		if (_state == State.Loading) {
			batch.draw(_imgBoard, 0.f, 0.f, GDX_W,
					GDX_H);
			showLoading(batch);
		} else {
			batch.draw(_imgBg, 0.f, 0.f, GDX_W, GDX_H);

			// 显示底部按钮
			render_ShowButton();

			render_ShowScoreTable();

		}

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// 当有鼠标左键点下
		if (button == Buttons.LEFT) {
			// 摁下，响应菜单
			getOption_MenuButton();
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		getOption_MenuButton();
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		if (button == Buttons.LEFT) {
			// The flags come from the last touchDown or touchDragged hit test, so releasing after
			// dragging off a button does nothing.
			if (_isGoBackClicked) {
				_parent.changeState("StateMenu");
			}

			if (_isGameAgainClicked) {
				// 设置游戏模式(再次游戏)
				_parent.setGameMode(2);
				// 再次游戏
				_parent.changeState("StateGame");
			}

		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// The sound plays on press, while the state change waits for the release in keyUp.
		if (keycode == Keys.BACK) {
			// 播放音效
			_selectSFX.play();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			_parent.changeState("StateMenu");
		}
		return false;
	}

	@Override
	public void resume() {
		_isGoBackClicked = false;
		_isGameAgainClicked = false;
		// Returning to Loading makes the next update call assignResources again, rebuilding
		// regions and reinstalling the input processor.
		_state = State.Loading;
	}

	private void getOption_MenuButton() {
		// 获取当前鼠标的屏幕位置,并转换为相机画布坐标
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		int offset_y = GDX_H * 6 / 7;
		// The buttons as render_ShowButton draws them
		int offset_height = -getRegionHeight(_imgMenu[0]) * GDX_W / 720;
		int offset_width = _imgMenu[0].getRegionWidth() * GDX_W / 720;
		// Same formula as render_ShowButton, leaving a 40-pixel gap between the buttons: at GDX_W
		// 720 and width 200, offset_x is 140, so back spans 140..340 and play-again spans
		// 380..580.
		int offset_x = (GDX_W - 40 - offset_width * 2) / 2;
		if (_mousePos.y >= offset_y
				&& _mousePos.y <= offset_y + offset_height) {
			if (_mousePos.x > offset_x && _mousePos.x < offset_x + offset_width) {
				_isGoBackClicked = true;
			} else {
				_isGoBackClicked = false;
			}
			// The right button mirrors the left one around the screen centre, so at most one flag
			// can be set.
			if (_mousePos.x > GDX_W - offset_x - offset_width && _mousePos.x < GDX_W - offset_x) {
				_isGameAgainClicked = true;
			} else {
				_isGameAgainClicked = false;
			}
		} else {
			_isGameAgainClicked = false;
			_isGoBackClicked = false;
		}

	}

	// 显示加载动画
	private void showLoading(SpriteBatch batch) {
		// 设定坐标
		int local_x, local_y;

		// Seventeen scales with a bulge at indices 7 to 9; a sliding window of seven over them
		// gives one scale per frame.
		float[] scale = { 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.2f, 1.4f, 1.2f,
				1.f, 1.f, 1.f, 1.f, 1.f, 1.f, 1.f };
		// 初始位置坐标
		local_x = GDX_W / 2;
		local_y = GDX_H / 2;
		// Advances once per render call and wraps to 0 after passing 800.
		_bubble_circle++;
		if (_bubble_circle > 10 * 80)
			_bubble_circle = 0;

		// The window start steps every 8 calls and runs from 10 down to 1, so the bulge moves from
		// left to right: at counter 24, 24/8%10 is 3, the window starts at 7, and frames 0 to 2
		// get 1.2, 1.4 and 1.2.
		int temp_i = _bubble_circle / 8 % 10;
		temp_i = 10 - temp_i;

		float scale_temp;
		// 计算初始位置坐标
		for (int i = 0; i < 7; i++) {
			// Subtracting half of every scaled width from the centre centres the whole row.
			scale_temp = scale[i + temp_i];
			local_x -= _imgLoading[0].getRegionWidth() * scale_temp / 2.f;
		}
		// 逐帧绘制
		for (int i = 0; i < 7; i++) {
			scale_temp = scale[i + temp_i];
			// The y is shifted by the same scaled height that the negative draw height removes, so
			// every frame keeps one edge at GDX_H / 2 and enlarged frames grow away from it.
			local_y = (int) (GDX_H / 2 + getRegionHeight(_imgLoading[0])
					* scale_temp);

			batch.draw(_imgLoading[i], local_x, local_y,
					_imgLoading[0].getRegionWidth() * scale_temp,
					-getRegionHeight(_imgLoading[0]) * scale_temp);
			local_x = (int) (local_x + _imgLoading[0]
					.getRegionWidth() * scale_temp);
		}
	}

	// 显示底端2个按钮
	public void render_ShowButton() {
		SpriteBatch batch = _parent.getSpriteBatch();
		TextureRegion img;
		int offset_y, offset_width, offset_height, offset_x;
		offset_y = GDX_H * 6 / 7;
		offset_x = 40;

		offset_width = _imgMenu[0].getRegionWidth() * GDX_W / 720; //720屏幕宽度	
		offset_height = getRegionHeight(_imgMenu[0]) * GDX_W / 720;
		offset_height = -offset_height;
		
		// The two buttons plus a 40-pixel gap are centred; at GDX_W 480 the width is 133 and
		// offset_x is 87.
		offset_x = (GDX_W - offset_x - offset_width * 2) / 2;

		if (_isGoBackClicked) {
			img = _imgMenu[1];
		} else {
			img = _imgMenu[0];
		}
		// The pressed frame is shown while the hit-test flag is set, giving feedback before
		// release.
		batch.draw(img, offset_x, offset_y, offset_width, offset_height);

		if (_isGameAgainClicked) {
			img = _imgMenu[5];
		} else {
			img = _imgMenu[4];
		}

		batch.draw(img, GDX_W - offset_x - offset_width, offset_y,
				offset_width, offset_height);
	}

	// 显示积分榜单
	public void render_ShowScoreTable() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_y;
		// Top margin of the title for each logical width.
		if (GDX_W == 720)
			offset_y = 40;
		else if (GDX_W == 320)
			offset_y = 10;
		else
			offset_y = 30;

		batch.setColor(1.f, 1.f, 1.f, 1.f);
		// 显示积分榜标题
		batch.draw(_imgScoreTableTitle,
				GDX_W / 2 - _imgScoreTableTitle.getRegionWidth() / 2, offset_y);

		// Moves down past the title by a per-width multiple of its height; GDX_W is always 720,
		// 480 or 320 here, so one branch applies.
		if (GDX_W == 720)
			offset_y = (int) ( offset_y-getRegionHeight(_imgScoreTableTitle)
					* 1.8);
		else if (GDX_W == 320)
			offset_y = (int) (offset_y-getRegionHeight(_imgScoreTableTitle)
					* 1.2);
		else if (GDX_W == 480)
			offset_y = (int) ( offset_y-getRegionHeight(_imgScoreTableTitle)
					* 1.5);
		// 显示本地排行
		batch.setColor(0.f, 1.f, 0.f, 1.f);
		// Drawn green, then the tint is restored for what follows.
		batch.draw(_imgFontLocalRank,
				GDX_W / 2 - _imgFontLocalRank.getRegionWidth() / 2, offset_y);
		batch.setColor(1.f, 1.f, 1.f, 1.f);
		offset_y = (int) ( offset_y-getRegionHeight(_imgFontLocalRank) * 1.6);

		// 显示积分榜背景图片
		batch.setColor(1.f, 1.f, 1.f, 0.3f);
		// The translucent panel spans 5/6 of the width from GDX_W/12 and ends at GDX_H*7/8 - 2; at
		// 720 it spans x 60 to 660, and draw_local_rank then gets x from 150 to 570 with 10 on
		// 720-wide layouts and 9 otherwise.
		batch.draw(_imgScoreBg, GDX_W / 12, offset_y - 12, GDX_W * 5 / 6,
				GDX_H * 7 / 8 - offset_y+10);

		// 显示排行榜（本地）
		if (GDX_W == 720)
			_scoreTable.draw_local_rank(GDX_W * 5 / 24, GDX_H / 50 + offset_y,
					GDX_W - (GDX_W * 5 / 24),
					10);
		else
			// 显示排行榜（本地）
			_scoreTable.draw_local_rank(GDX_W * 5 / 24, GDX_H / 50 + offset_y,
					GDX_W - (GDX_W * 5 / 24),
					9);

	}

}
