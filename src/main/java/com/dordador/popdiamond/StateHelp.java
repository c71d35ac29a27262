/*
 * Shows the game's help page: a background, a help panel with title and detail images, and two
 * buttons that lead back to the menu or into a new game. The constructor picks an image folder and
 * a layout size from the screen size, then loads the loading-screen images synchronously. load
 * queues the page assets, and update polls the asset manager until they are ready. assignResources
 * then builds the regions and takes input. Touch handlers set the two button flags,
 * render_ShowButton draws from them, and touchUp acts on them.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class StateHelp extends com.dordador.popdiamond.State {
	
	/**
	 * Loading means update is still polling the asset manager and render shows the bubble
	 * animation; Active draws the help page.
	 */
	private enum State {Loading, Active, BuyIn};
	private State				_state;
	
	private TextureRegion		_imgBg;
	private TextureRegion		_imgHelpBg;
	private TextureRegion 		_imgHelpDetail;
	private TextureRegion 		_imgHelpTitle;
		
	private TextureRegion		_imgBoard;				// 加载时的背景
	private TextureRegion 		_imgMenu[];
	private TextureRegion _imgLoading[];				// loading
	
	private Sound				_selectSFX;					// 音效
		
	private Vector3 _mousePos = null;
	private boolean 			_isGoBackClicked = false;
	private boolean _isGameAgainClicked = false;
	
	private int 				_bubble_circle = 0;       	// 模糊气泡loading  
	private float 				img_size = 1;		 		//根据不同平台图片大小不同
	
	/**
	 * Layout size used by all drawing and hit tests: the real screen size for 720-wide, 480x800
	 * and 320-wide screens, otherwise 720x1280.
	 */
	private final int 			GDX_W;
	private final int 			GDX_H;
	private String 				img_path;

	public StateHelp( final PopDiamondPower parent ) {
		super(parent);
		
		// 语言管理
		LanguagesManager.getInstance();
		
		String load_path = "";
		this._state = State.Loading;
		AssetManager assetManager = this._parent.getAssetManager();
		// For example, a 320-wide screen gives data/img_320/ and img_size 0.5, so the glyph
		// offsets below are halved.
		if(Gdx.graphics.getWidth() == 720){
			load_path = "data/img_720/";
			img_size = 1f;
			
		}else if(Gdx.graphics.getWidth() == 320)
		{
			load_path = "data/img_320/";
			img_size = 0.5f;
			
		}else
		{
			load_path = "data/img/";
			img_size = 0.6667f;
		}
		
		assetManager.load(load_path+"img_Loading_font_2.png",Texture.class);
		assetManager.load(load_path+"menu_bg.jpg", Texture.class);
		
		// Blocks until these two textures are loaded, so the first Loading frame can draw them.
		assetManager.finishLoading();
		
		this._imgBoard = new TextureRegion(assetManager.get(load_path+"menu_bg.jpg", Texture.class));
		this._imgBoard.flip(false, true);
		
		// loading
		_imgLoading = new TextureRegion[7];
		
		// Seven square glyphs side by side; with img_size 0.5, glyph i is a 30x30 region at
		// x=31*i.
		for(int i = 0; i < 7; i ++){
			_imgLoading[i] = new TextureRegion(assetManager.get(load_path+"img_Loading_font_2.png",Texture.class),(int)(62*img_size*i),0,(int)(img_size*60),(int)(img_size*60));	
			_imgLoading[i].flip(false, true);
		}
		
		this._mousePos = new Vector3();
		
		if((Gdx.graphics.getWidth() == 720)||(Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800)||(Gdx.graphics.getWidth() == 320))
		{
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		}else{
			GDX_W=720;
			GDX_H=1280;
		}
		// Chosen from GDX_W, not the raw width, so a 480x854 screen gets data/img_720/ here while
		// load_path above was data/img/.
		if(GDX_W==720)
		{
			img_path="data/img_720/";
		}
		else if(GDX_W==320)
		{
			img_path="data/img_320/";
		}
		else
		{
			img_path="data/img/";
		}
	}
	
	@Override
	public void load() {
		final AssetManager assetManager = this._parent.getAssetManager();
		assetManager.load("data/img_normal/menu_name.png", Texture.class);
		assetManager.load("data/img_normal/help_title.png", Texture.class);
		assetManager.load(img_path+"help_detail.png", Texture.class);
		assetManager.load(img_path+"stage_content_bg.png", Texture.class);
		assetManager.load(img_path+"stage_bg.jpg", Texture.class);
		
		assetManager.load("data/sound/select.ogg", Sound.class);
	}
	
	@Override
	public void unload() {
		// The sound reference is dropped before its asset is unloaded.
		this._selectSFX = null;
		
		// 解除
		final AssetManager assetManager = this._parent.getAssetManager();
		
		assetManager.unload("data/img_normal/menu_name.png");
		assetManager.unload("data/img_normal/help_title.png");
		assetManager.unload(img_path+"help_detail.png");
		assetManager.unload(img_path+"stage_content_bg.png");
		assetManager.unload(img_path+"stage_bg.jpg");
		assetManager.unload("data/sound/select.ogg");
	}

	@Override
	public void assignResources() {
		final AssetManager assetManager = this._parent.getAssetManager();
		
		this._selectSFX = assetManager.get("data/sound/select.ogg", Sound.class);
		
		this._imgBg = new TextureRegion(assetManager.get(img_path+"stage_bg.jpg", Texture.class));
		this._imgBg.flip(false, true);
		this._imgHelpBg = new TextureRegion(assetManager.get(img_path+"stage_content_bg.png", Texture.class));
		this._imgHelpBg.flip(false, true);
		this._imgHelpDetail = new TextureRegion(assetManager.get(img_path+"help_detail.png", Texture.class));
		this._imgHelpDetail.flip(false, true);
		
		this._imgHelpTitle = new TextureRegion(assetManager.get("data/img_normal/help_title.png", Texture.class));
		this._imgHelpTitle.flip(false, true);
		
		// Even indices take the top row (y 0) and odd indices the row at y 61 of each 200-wide
		// column; the buttons use 0/1 and 4/5 as normal/pressed pairs.
		this._imgMenu = new TextureRegion[6];
		for(int i=0; i < 3; i++) {
			this._imgMenu[2 * i] = new TextureRegion(assetManager.get("data/img_normal/menu_name.png", Texture.class), i * 200, 0, 200, 60);
			this._imgMenu[2 * i].flip(false, true);
			
			this._imgMenu[2 * i + 1] = new TextureRegion(assetManager.get("data/img_normal/menu_name.png", Texture.class), i * 200, 61, 200, 60);
			this._imgMenu[2 * i + 1].flip(false, true);
		}
	
		// Input is taken only here, after _imgMenu exists, because the touch handlers read it.
		Gdx.input.setInputProcessor(this);
	}
	
	@Override
	public void update(double deltaT) {
		if (this._state == State.Loading) {
			// update() loads a slice of the queue per call and returns true when everything is
			// loaded; the resources are then assigned once.
			if (this._parent.getAssetManager().update()) {
				this.assignResources();
				
				this._state = State.Active;
			}
		}
	}
	
	@Override
	public void render() {
		SpriteBatch batch = this._parent.getSpriteBatch();
		
		if (this._state == State.Loading) {
			batch.draw(this._imgBoard, 0, 0, GDX_W, GDX_H);				
			this.showLoading(batch); 
			
		} else {
			int offset_y = 0;
			if (GDX_W == 480){
				offset_y = 10;
			}
			batch.setColor(1, 1, 1, 1);
			
			batch.draw(this._imgBg, 0, 0, GDX_W , GDX_H);
			// Panel at 720x1280: x=60, y=60, 600 wide, 1024 tall; its y uses GDX_W/12 as well.
			batch.draw(_imgHelpBg,GDX_W/12,GDX_W/12,GDX_W-GDX_W/6,GDX_H*4/5);
			if(GDX_W == 320){
				// Integer arithmetic left to right: at 720x1280 the title y is 60+1024*100/630 =
				// 60+162 = 222.
				batch.draw(_imgHelpTitle, (GDX_W-_imgHelpTitle.getRegionWidth())/2, GDX_W/12+GDX_H*4/5*100/630-offset_y,_imgHelpTitle.getRegionWidth()/2, -getRegionHeight(_imgHelpTitle)/2);
				batch.draw(_imgHelpDetail, GDX_W/10, GDX_W/12+GDX_H*4/5*100/630-getRegionHeight(_imgHelpTitle)*0.7f-offset_y);
			}else{
				batch.draw(_imgHelpTitle, (GDX_W-_imgHelpTitle.getRegionWidth())/2, GDX_W/12+GDX_H*4/5*100/630-offset_y/2);
				batch.draw(_imgHelpDetail, GDX_W/10, GDX_W/12+GDX_H*4/5*100/630-getRegionHeight(_imgHelpTitle)*1.2f-offset_y);
			}
			
			render_ShowButton();
		}		
	}
	
	
	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		// Only the left button picks a button; touchDragged re-tests on every move with no button
		// check.
		if (button != Input.Buttons.LEFT)
			return false;
		// 获取选择哪个菜单按钮
		this.getOption_MenuButton();								
		return false;
	}
	
	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		this.getOption_MenuButton();
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		if (button != Input.Buttons.LEFT)
			return false;
		
		// The flags were set by hit tests during down and drag, so a release counts only when the
		// pointer is still over a button.
		if (this._isGoBackClicked)		this._parent.changeState("StateMenu");
		if (this._isGameAgainClicked) {
			// The game mode is set before the state switch.
			this._parent.setGameMode(2);
			this._parent.changeState("StateGame");
		}
		
		return false;
	}
	
	
	@Override
	public boolean keyDown(int keycode) {
		// Back plays the sound on press; the state switch waits for keyUp.
		if(Keys.BACK == keycode)
			this._selectSFX.play();
		
		return false;
	}
	
	
	@Override
	public boolean keyUp(int keycode) {
		if(Keys.BACK == keycode) {
			this._parent.changeState("StateMenu");
		}
		
		return false;
	}
	
	
	@Override
	public void resume() {
		// Returning to this state clears the pressed flags and restarts Loading, so update
		// reassigns resources and input again.
		this._isGoBackClicked = false;
		this._isGameAgainClicked = false;
		
		this._state = State.Loading;
	}
	
	private void getOption_MenuButton() {
		this._mousePos.x = Gdx.input.getX();
		this._mousePos.y = Gdx.input.getY();
		this._parent.getCamera().unproject(this._mousePos);
		
		// Same geometry as render_ShowButton: at GDX_W 720 the buttons are 200 wide, back spans x
		// 140–340 and replay 380–580.
		int offset_y = this.GDX_H * 7 / 8;
		// The buttons are drawn downward from offset_y, where render_ShowButton puts them
		int offset_height = -getRegionHeight(_imgMenu[0]) * GDX_W / 720;
		int offset_width = _imgMenu[0].getRegionWidth() * GDX_W / 720;
		int offset_x = (GDX_W - 40 - 2 * offset_width) / 2;
			
		if ((_mousePos.y >= offset_y) && (_mousePos.y <= offset_y + offset_height)) {
			if((_mousePos.x > offset_x) && (_mousePos.x < offset_x + offset_width))
				this._isGoBackClicked = true;
			else
				this._isGoBackClicked =  false;
			
			if((_mousePos.x > GDX_W - offset_x - offset_width)  && (_mousePos.x < GDX_W - offset_x)) 
				this._isGameAgainClicked = true;
			else
				this._isGameAgainClicked = false;
		} else {
			// Outside the button row both flags clear, so dragging off a button cancels it.
			this._isGameAgainClicked = false;
			this._isGoBackClicked = false;
		}
	}
	
	
	// 渲染loading中的气泡圈圈
	private void showLoading(SpriteBatch batch) {
		// A 1.2/1.4/1.2 swell at indices 7–9; glyph i reads scale[i+temp_i].
		float [] scale = {1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.2f,1.4f,1.2f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f};
		int local_x = GDX_W/2; 
		int local_y; 
		
		// The counter wraps after 800 frames; at 800 it gives temp_i 10, the same value as 0.
		_bubble_circle++;
		if(_bubble_circle >800) { _bubble_circle = 0;}
		
		int temp_i = (_bubble_circle / 8 ) % 10;
		// temp_i runs from 10 down to 1, one step per 8 frames, so i+temp_i stays within the 17
		// scales.
		temp_i = 10 - temp_i; 
		float scale_temp;
		
		// Walks left from the centre by half of each scaled width, so the whole row is centred; as
		// temp_i falls, the swell moves left to right across the glyphs.
		for(int i = 0; i < 7; i ++){
			scale_temp = scale[i+temp_i];
			local_x = (int)(local_x - _imgLoading[0].getRegionWidth()*scale_temp/2);
		}
		
		// Each glyph is placed after the previous one's scaled width, so the swollen glyphs push
		// their neighbours apart.
		for(int i = 0; i< 7; i ++) {			
			scale_temp = scale[i+temp_i];
			local_y = (int)(GDX_H/2+getRegionHeight(_imgLoading[0])*scale_temp);
			batch.draw(_imgLoading[i], local_x, local_y,_imgLoading[0].getRegionWidth()*scale_temp,-getRegionHeight(_imgLoading[0])*scale_temp);
			local_x = (int)(local_x+_imgLoading[0].getRegionWidth()*scale_temp); 
		}	

	}
	public void render_ShowButton() {
		SpriteBatch batch = _parent.getSpriteBatch();
	
		int offset_y = GDX_H * 7/8;
		int offset_x = 40;
		
		int offset_height = -( getRegionHeight(_imgMenu[0])) * GDX_W / 720 ;
		int offset_width = (_imgMenu[0].getRegionWidth()) *GDX_W / 720;
		// Centres two buttons with a 40-pixel gap; at GDX_W 480 the width is 133 and offset_x is
		// 87.
		offset_x = (GDX_W-offset_x-2*offset_width)/2;
		
		TextureRegion img;
		if(_isGoBackClicked)  img = _imgMenu[1];
		else img = _imgMenu[0];
		batch.draw(img, offset_x, offset_y, offset_width, offset_height);
		
		if(_isGameAgainClicked) img = _imgMenu[5];
		else img = _imgMenu[4];
		// The second button mirrors the first about the screen centre.
		batch.draw(img, GDX_W - offset_x - offset_width, offset_y, offset_width ,offset_height);
	}

}
