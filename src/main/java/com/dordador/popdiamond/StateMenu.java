/*
 * Runs the title menu screen as a small state machine driven by the parent's update and render
 * calls. The constructor loads only the background and the loading glyph strip synchronously, so
 * the Loading state can show an animated loading row while the assets queued by load() arrive.
 * Once the shared AssetManager reports that everything has loaded, update() calls
 * assignResources() and the screen steps through the timed logo and menu intro animations into
 * Active. Touch callbacks hit-test through getOption(), which stores the item in _menuSelected,
 * and touchUp acts on it by toggling audio switches or asking the parent to change state.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

/*
============================================================
 StateMenu class
============================================================
*/
public class StateMenu extends com.dordador.popdiamond.State{

	/**
	 * Phases of the screen; update() advances LogoIn and MenuIn on elapsed time, and Loadout
	 * resolves to Begin, Continue or Score from _menuSelected, or back to LogoIn with the clock
	 * reset when nothing is selected.
	 */
	public enum  State{
		Loading,
		LogoIn,
		MenuIn,
		Active,
		Loadout,
		Begin,
		Score,
		Continue,
	}
	
	/**
	 * Tracks which intro sounds have played: the logo sound raises it to 1 and the menu slide-in
	 * sound to 2, so each plays at most once per pass; touchUp presets it to 1 so only the menu
	 * sound is pending, and resume() sets it back to 0.
	 */
	private int _logoSoundPlay = 0;
	private int brightcount[] = new int[8];
	/**
	 * Two-value toggle flipped on every frame of the shake animations.
	 */
	private int _global_offset_y = 0;
	/**
	 * Index into _menuPosition of the item under the pointer, or -1 for none: 0 leads to
	 * "StateRank", 1 to "StateQuit", 2 starts a game, 3 and 4 are the mode choices, and 5, 6 and 7
	 * are music, sound and help.
	 */
	private int _menuSelected = -1;
	/**
	 * Selection seen by the previous touch event; touchDown and touchDragged compare against it so
	 * the button sound plays only when the pointer reaches a different item.
	 */
	private int _menuSelectedBefore = -1;
	/**
	 * True between a left-button touchDown and the next touchUp; showSoundMusic draws a pressed
	 * icon enlarged only while it is set.
	 */
	private boolean _touchDownFlag = false;
	/**
	 * Set by readContinueFlag(); when true, item 2 reveals choices 3 and 4 instead of starting a
	 * game directly.
	 */
	private boolean _menuGameContinue = false; 
	/**
	 * Armed by releasing on item 2 while a continue is available; items 3 and 4 only act while it
	 * is set, and every other handled release clears it.
	 */
	private boolean _menuStartGame = false; 
	/**
	 * Frame counter for the loading animation, wrapped back to 0 after 800 in showLoading().
	 */
	private int _bubble_circle = 0;
	
	/**
	 * Layout width and height behind every position; they equal the real screen size only at
	 * widths 720 and 320 or at exactly 480x800, and are 720x1280 otherwise.
	 */
	private final int GDX_W;
	private final int GDX_H;
	/**
	 * Logo rest position before the fixed 60-pixel lift applied in render(): 200 at layout width
	 * 720, 150 otherwise.
	 */
	private int _logoPosition;
	/**
	 * Row i holds item i's anchor: x is the horizontal centre of its hit area in getOption() and y
	 * the edge from which the hit area extends by the item height.
	 */
	private int _menuPosition[][];

	private State _state = State.Loading;

	private TextureRegion _imgLogo = null;
	/**
	 * Slots 0 to 2 hold the main items, each from its own file, and slots 3 and 4 are cut from the
	 * menu_name.png sheet; the _s array holds the highlighted variants at the same indices.
	 */
	private TextureRegion _imgMenuName[];
	private TextureRegion _imgMenuName_s[];
	private TextureRegion _imgLoading_bg;
	private TextureRegion _imgLoading[];

	/**
	 * One star sprite per particle type 0 to 5, drawn by fallstar().
	 */
	private TextureRegion _imgEffectStar[];
	
	private TextureRegion _imgHelp;
	private TextureRegion _imgSoundOn;
	private TextureRegion _imgSoundOff;
	private TextureRegion _imgMusicOn;
	private TextureRegion _imgMusicOff;

	private Sound _LogoSFX;
	private Sound _menuSFX;
	private Music _song;
	
	private Vector3 _mousePos;	/// mouse click cached pos object
	/**
	 * Seconds since the intro started; it drives LogoIn, MenuIn and Loadout and stays frozen while
	 * Active.
	 */
	private double _animTime;
	private double _animLogoTime;
	private double _animMenuInTime;
	private double _animLoadOutTime;
	
	/**
	 * Live star particles, capped at 12 by fallstar().
	 */
	private ArrayList<Coord> _FallEffectArray;

	/**
	 * Loads the background and loading strip synchronously so render() can draw the Loading state
	 * before anything queued by load() is ready, then fixes the layout size and item anchors and
	 * reads the continue flag.
	 */
	public StateMenu(PopDiamondPower p)
	{
		super(p);

		// load the loading screen resources
		AssetManager a 	= _parent.getAssetManager();
		
		// Asset folder and glyph scale follow the real screen width: 720 uses img_720 at 1.0, 320
		// uses img_320 at 0.5, and every other width uses img at 0.6667.
		String img_path = "data/img/";
		float img_size = 0.6667f;
		if(Gdx.graphics.getWidth() == 720)  
		{        
			img_path = "data/img_720/";
			img_size = 1.0f;
		}
		else if(Gdx.graphics.getWidth() == 320) 
		{        
			img_path = "data/img_320/";
			img_size = 0.5f;
		}
		
		a.load(img_path+"img_Loading_font_2.png", Texture.class);
		a.load(img_path+"menu_bg.jpg", Texture.class);
		
		a.finishLoading();	/// load everything just above here immediately, synchronously
		
		_imgLoading_bg = new TextureRegion( a.get( img_path+"menu_bg.jpg", Texture.class ) );
		// Every region this class draws is flipped vertically in the same way.
		_imgLoading_bg.flip(false, true);
		
		_imgLoading = new TextureRegion[7];
		for( int i = 0; i < 7; i ++)
		{
			// Frame i starts at 62*scale*i and is 60*scale square, leaving a gap between frames;
			// at scale 0.6667, frame 1 starts at x 41 and is 40 pixels wide.
			_imgLoading[i] = new TextureRegion( a.get( img_path+"img_Loading_font_2.png", Texture.class ) , (int)(62*img_size*i), 0, (int)(60*img_size), (int)(60*img_size));
			_imgLoading[i].flip(false, true);
		}

		_mousePos 			= new Vector3();
		_animTime 			= 0 ;
		// Phase deadlines accumulate: logo ends at 0.6 s, menu slide-in at 0.6 + 0.5 = 1.1 s,
		// load-out at 1.1 + 0.5 = 1.6 s.
		_animLogoTime 		= 0.6;
		_animMenuInTime 	= _animLogoTime + 0.5;
		_animLoadOutTime 	= _animMenuInTime + 0.5;

		_logoSoundPlay = 0;
		_FallEffectArray  = new ArrayList<Coord>();
		
		// Any resolution other than width 720, width 320 or exactly 480x800 is laid out on a
		// 720x1280 canvas; for those three the real size is used, so a 720-wide screen keeps its
		// own height.
		if(((Gdx.graphics.getWidth() != 720) && (Gdx.graphics.getWidth() != 480 || Gdx .graphics.getHeight()!=800)) && (Gdx.graphics.getWidth() != 320))
		{        
			GDX_W = 720;
			GDX_H = 1280;
		}
		else
		{
			GDX_W = Gdx.graphics.getWidth(); 
			GDX_H = Gdx.graphics.getHeight(); 
		}
		
		if(GDX_W == 720)  
		{        
			_logoPosition = 200;
		}
		else
		{
			_logoPosition = 150;
		}
		
		
		// Rows 0 to 2 are the centred main items at 48, 60 and 72 percent of the height, rows 3
		// and 4 sit at a third and two thirds of the width, and rows 5 to 7 are the top icons; at
		// width 720 the icons' x is 612, 684 and 540 and their y is 46.
		_menuPosition = new int[][]{ 
				 //0~2
				{GDX_W/2, (int)(GDX_H * 0.48) },
				{GDX_W/2, (int)(GDX_H * 0.60) },
				{GDX_W/2, (int)(GDX_H * 0.72) },
				 //3~4
				{GDX_W * 1/3 , (int)(GDX_H * 0.82) },
				{GDX_W * 2/3 , (int)(GDX_H * 0.82) },
				//5~7
				{GDX_W * 17/20 , GDX_W/20+10},
				{GDX_W * 19/20 , GDX_W/20+10},
				{GDX_W * 15/20 , GDX_W/20+10}, 
		};		
		
		readContinueFlag();
	}	

	/// \override load
	public void load()
	{
		// Only queues the menu assets; they load incrementally as update() polls the AssetManager
		// in the Loading state, and the paths must match those in unload() and assignResources().
		AssetManager a = _parent.getAssetManager();
		
		// The folder test repeats the constructor's so the same files are found later; star
		// sprites come from img_normal at every width.
		String img_path = "data/img/";
		if(Gdx.graphics.getWidth() == 720)  
		{        
			img_path = "data/img_720/";
		}
		else if(Gdx.graphics.getWidth() == 320) 
		{        
			img_path = "data/img_320/";
		}
		
		a.load(img_path+"game_title.png", Texture.class);
		a.load(img_path+"menu.png", Texture.class);
		a.load(img_path+"menu_name.png", Texture.class);
		a.load(img_path+"menu_0.png", Texture.class);
		a.load(img_path+"menu_0s.png", Texture.class);
		a.load(img_path+"menu_1.png", Texture.class);
		a.load(img_path+"menu_1s.png", Texture.class);
		a.load(img_path+"menu_2.png", Texture.class);
		a.load(img_path+"menu_2s.png", Texture.class);
		a.load(img_path+"SoundOn.png", Texture.class);
		a.load(img_path+"SoundOff.png", Texture.class);
		a.load(img_path+"MusicOn.png", Texture.class);
		a.load(img_path+"MusicOff.png", Texture.class);
		a.load(img_path+"Help.png", Texture.class);
		a.load("data/img_normal/same0.png", Texture.class);
		a.load("data/img_normal/same1.png", Texture.class);
		a.load("data/img_normal/same2.png", Texture.class);
		a.load("data/img_normal/same3.png", Texture.class);
		a.load("data/img_normal/same4.png", Texture.class);
		a.load("data/img_normal/same5.png", Texture.class);
		a.load("data/sound/EffectButton.wav", Sound.class);	
		a.load("data/sound/sfx_dash.ogg", Sound.class);	
		a.load("data/sound/menu_bg.ogg", Music.class);
	}

	/// \override unload
	public void unload()
	{
		String img_path = "data/img/";
		if(Gdx.graphics.getWidth() == 720)  
		{        
			img_path = "data/img_720/";
		}
		else if(Gdx.graphics.getWidth() == 320) 
		{        
			img_path = "data/img_320/";
		}
		
		// References to the menu textures are dropped before those textures are unloaded below.
		_imgLogo = null;
		_imgSoundOn = null;
		_imgSoundOff = null;
		_imgMusicOn = null;
		_imgMusicOff = null;
		_imgHelp = null;
		
		_LogoSFX = null;
		_menuSFX = null;
		
		for( int i = 0; i < 3; i ++){
			_imgMenuName[i] = null;
			_imgMenuName_s[i] = null;
		}
		
		for(int i =0; i < _imgEffectStar.length; ++i)
		{
			_imgEffectStar[i] = null;
		}
		
		/// clear from asset manager reference
		AssetManager a = _parent.getAssetManager();
		
		// The background and loading strip from the constructor are not in this list, so they stay
		// loaded for the next Loading pass.
		a.unload(img_path+"game_title.png");
		a.unload(img_path+"menu.png");
		a.unload(img_path+"menu_name.png");
		a.unload(img_path+"menu_0.png");
		a.unload(img_path+"menu_0s.png");
		a.unload(img_path+"menu_1.png");
		a.unload(img_path+"menu_1s.png");
		a.unload(img_path+"menu_2.png");
		a.unload(img_path+"menu_2s.png");
		a.unload(img_path+"SoundOn.png");
		a.unload(img_path+"SoundOff.png");
		a.unload(img_path+"MusicOn.png");
		a.unload(img_path+"MusicOff.png");
		a.unload(img_path+"Help.png");
		a.unload("data/img_normal/same0.png");
		a.unload("data/img_normal/same1.png");
		a.unload("data/img_normal/same2.png");
		a.unload("data/img_normal/same3.png");
		a.unload("data/img_normal/same4.png");
		a.unload("data/img_normal/same5.png");
		a.unload("data/sound/EffectButton.wav");
		a.unload("data/sound/sfx_dash.ogg");
		a.unload("data/sound/menu_bg.ogg");
	}

	/**
	 * Called from update() once the queued assets are loaded; it wraps them in flipped regions,
	 * starts the looping menu song when the music switch is on and it is not already playing, and
	 * installs this object as the input processor so the touch callbacks start firing.
	 */
	public void assignResources()
	{
		AssetManager a 	= _parent.getAssetManager();
		
		String img_path = "data/img/";
		if(Gdx.graphics.getWidth() == 720)  
		{        
			img_path = "data/img_720/";
		}
		else if(Gdx.graphics.getWidth() == 320) 
		{        
			img_path = "data/img_320/";
		}
		
		//Logo
		_imgLogo = new TextureRegion( a.get( img_path+"game_title.png", Texture.class ) );
		_imgLogo.flip(false, true);
		
		_imgEffectStar = new TextureRegion[6];
		for( int i = 0; i < 6; i ++)
		{
			String dir = "data/img_normal/same" + i + ".png";
			_imgEffectStar[i] = new TextureRegion( a.get( dir , Texture.class ) );
			_imgEffectStar[i].flip(false, true);
		}
		
		//sound
		_imgSoundOn = new TextureRegion( a.get( img_path+"SoundOn.png", Texture.class ) );		
		_imgSoundOff= new TextureRegion( a.get( img_path+"SoundOff.png", Texture.class ) );
		_imgMusicOn = new TextureRegion( a.get( img_path+"MusicOn.png", Texture.class ) );
		_imgMusicOff= new TextureRegion( a.get( img_path+"MusicOff.png", Texture.class ) );
		_imgHelp= new TextureRegion( a.get( img_path+"Help.png", Texture.class ) );
		
		_imgSoundOn .flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn .flip(false, true);
		_imgMusicOff.flip(false, true);
		_imgHelp.flip(false, true);
		
		//menu
		_imgMenuName = new TextureRegion[5];
		_imgMenuName_s = new TextureRegion[5];
		for( int i = 0; i < 3; i ++)
		{
			_imgMenuName[i] = new TextureRegion( a.get( img_path+"menu_"+i+".png", Texture.class ) );			
			_imgMenuName_s[i] = new TextureRegion( a.get( img_path+"menu_"+i+"s.png", Texture.class ) );
			_imgMenuName[i].flip(false, true);
			_imgMenuName_s[i].flip(false, true);
		}		
		
		// Cell size of the menu_name.png sheet by real width: 100x30 at 320, 150x45 at 480, 200x60
		// otherwise.
		int menu_w;
		int menu_h; 

		if(Gdx.graphics.getWidth() == 320) 
		{ 
			menu_w = 100; 
			menu_h = 30; 
		} 
		else if(Gdx.graphics.getWidth() == 480) 
		{ 
			menu_w = 150; 
			menu_h = 45; 
		} 
		else 
		{ 
			menu_w = 200; 
			menu_h = 60; 
		} 

		for( int i = 0; i < 2; i ++)
		{
			// Column i+1 of the sheet is used, skipping column 0, with the normal image in the top
			// row and the highlighted one beneath; at width 720, slot 3 spans x 200 to 400 with
			// rows at y 0 and 60.
			_imgMenuName[i+3] = new TextureRegion( a.get( img_path+"menu_name.png", Texture.class ) ,  menu_w*i+menu_w, 0, menu_w, menu_h);
			_imgMenuName_s[i+3] = new TextureRegion( a.get( img_path+"menu_name.png", Texture.class ) ,  menu_w*i+menu_w, menu_h, menu_w, menu_h);
			_imgMenuName[i+3].flip(false, true);
			_imgMenuName_s[i+3].flip(false, true);
		}	
		
		
		//setup audio
		_song    = a.get("data/sound/menu_bg.ogg", Music.class);
		_LogoSFX = a.get("data/sound/sfx_dash.ogg", Sound.class);
		_menuSFX = a.get("data/sound/EffectButton.wav", Sound.class);
		
		if( false == _song.isPlaying() && _parent.getMusicSwitch())
		{
			_song.setLooping(true);
			_song.play();
		}
	   
		Gdx.input.setInputProcessor(this); 
	}


	/// \override update
	public void update(double deltaT)
	{
		// Each AssetManager.update() call loads a slice, so the loading animation keeps drawing
		// until it returns true.
		if( _state == State.Loading )
		{
			if( _parent.getAssetManager().update() )	/// true when all loaded
			{
				assignResources();
				_state = State.LogoIn;
			}
		}
		else if( _state == State.LogoIn )
		{
			_animTime += deltaT;

			if( _animTime >= _animLogoTime )
			{
				_state = State.MenuIn;
			}
		}
		else if( _state == State.MenuIn )
		{
			_animTime += deltaT;

			if( _animTime >= _animMenuInTime )
			{
				_state = State.Active;
			}
		}
		else if( _state == State.Active )
		{
		}
		else if( _state == State.Loadout )
		{
			// Load-out reuses the intro clock and routes by the selection once it reaches 1.6 s.
			_animTime += deltaT;

			if( _animTime >= _animLoadOutTime )
			{
				if ( _menuSelected == 0) {
					_state = State.Begin;
				}else if ( _menuSelected == 1) {
					_state = State.Continue;
				}else if ( _menuSelected == 2) {
					_state = State.Score;
				}else{
					_state = State.LogoIn;
					_animTime = 0;
				}
			}
		}
		else if( _state == State.Begin )
		{ 
		}
		else if( _state == State.Score )
		{ 
		}
	}


	/// \override render
	public void render()
	{
		SpriteBatch batch = _parent.getSpriteBatch();
		// The colour is reset each frame because the LogoIn branch fades the logo through the
		// batch colour.
		batch.setColor(1,1,1,1);
		if( _state == State.Loading )
		{
			batch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
			showLoading(batch);
		}
		else 
		{
			batch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
			// Icons and stars are drawn in every state after Loading, beneath the logo and menu
			// items drawn next.
			showSoundMusic();
			fallstar();
			
			if( _state == State.LogoIn )
			{
				int logo_offset = (GDX_W - _imgLogo.getRegionWidth())/2; 
				// step makes the logo land exactly at rest when the fall ends at 0.5 s
				// (_animLogoTime - 0.1): offset = t*t/0.01*step - 60, and with _logoPosition 150
				// step is 150/(0.25*100) = 6, so at t = 0.5 the offset is 25*6 - 60 = 90, which is
				// _logoPosition - 60.
				float step = (float) (_logoPosition/((_animLogoTime-0.1) * (_animLogoTime-0.1) * 100));
				float offset_y =0;
				
				if(_animTime<=_animLogoTime-0.1)
				{
					// Alpha ramps as t/0.6, reaching about 0.83 when the fall ends.
					batch.setColor(1,1,1,(float) (_animTime/_animLogoTime));
					offset_y =(float) ((_animTime*_animTime)/0.01 * step -60);
				}
				else
				{
					// The first frame after landing plays the logo sound once, moving
					// _logoSoundPlay from 0 to 1.
					if(_logoSoundPlay < 1)
					{
						if(_parent.getSoundSwitch()) {
							_LogoSFX.play();
						}
						++_logoSoundPlay;	
					}
					
					batch.setColor(1,1,1,1);
					offset_y = _logoPosition-60;
					
					// _global_offset_y flips every frame, so the logo shakes between +3 and -3 px;
					// the menu items below share the same toggle.
					if(_global_offset_y > 0)
					{
						offset_y +=3;
						_global_offset_y=0;
					}else{
						offset_y -=3;
						_global_offset_y=1;
					}
				}
				
				batch.draw(_imgLogo, logo_offset, offset_y);
				batch.setColor(1,1,1,1);
			}
			else
			{		
				// Outside LogoIn the logo sits still at its rest offset, and it is hidden only in
				// Begin.
				if(_state != State.Begin)
				{
					int logo_offset = (GDX_W - _imgLogo.getRegionWidth())/2; 
					batch.setColor(1,1,1,1);
					batch.draw(_imgLogo, logo_offset, _logoPosition-60);
					
				}
				
				// Time since the logo phase ended, which is the slide-in clock for the menu items.
				double time_gap = (_animTime-_animLogoTime);
				int offset_x = _menuPosition[0][0];
				
				float scale;
							
				if(GDX_W == 720 )
				{ scale = 1.2f; }
				else
				{ scale = 1.0f; }
				
				// tap is one ninth of the target because the slide lasts 0.3 s (it ends at 0.9 s,
				// 0.2 s before _animMenuInTime) and 0.3*0.3/0.01 = 9, so
				// time_gap*time_gap/0.01*tap reaches offset_x + width*scale/2 as the slide ends;
				// at width 720, with scale 1.2, that is 360 plus 0.6 item widths.
				float tap = (offset_x + _imgMenuName[0].getRegionWidth()*scale/2.0f
						)/9.0f;
				
				if( _state == State.MenuIn )
				{
					// Drawing uses scale 1.0 even though tap above was computed with 1.2 at width
					// 720.
					scale = 1.0f;

					if(_animTime<=_animMenuInTime-0.2)
					{
						// Items 0 and 2 enter from the left, starting one item width off screen,
						// and item 1 enters from the right edge, all on the same quadratic curve.
						batch.draw(_imgMenuName[0], (float) (time_gap*time_gap/0.01*tap - _imgMenuName[0].getRegionWidth()* scale), _menuPosition[0][1], _imgMenuName[0].getRegionWidth()* scale , -getRegionHeight(_imgMenuName[0])* scale);
						batch.draw(_imgMenuName[1], (float) (GDX_W-time_gap*time_gap/0.01*tap), _menuPosition[1][1]);
						batch.draw(_imgMenuName[2], (float) (time_gap*time_gap/0.01*tap - _imgMenuName[2].getRegionWidth()* scale), _menuPosition[2][1], _imgMenuName[0].getRegionWidth()* scale , -getRegionHeight(_imgMenuName[2])* scale);
					}
					else{
						
						// After the slide the button sound plays once, moving _logoSoundPlay to 2;
						// the value 1 preset by touchUp skips the logo sound but still lets this
						// one play.
						if(_logoSoundPlay < 2)
						{
							if(_parent.getSoundSwitch()) {
								_menuSFX.play();
							}
							++_logoSoundPlay;	
						}
						
						int tmp_offset_x = 0;
						if(_global_offset_y > 0)
						{
							tmp_offset_x+=3;
							_global_offset_y=0;
						}else{
							tmp_offset_x-=3;
							_global_offset_y=1;
						}
						
						batch.draw(_imgMenuName[0], (GDX_W-_imgMenuName[0].getRegionWidth()* scale)/2.0f+tmp_offset_x, _menuPosition[0][1], _imgMenuName[0].getRegionWidth()* scale , -getRegionHeight(_imgMenuName[0])* scale);
						batch.draw(_imgMenuName[1], (GDX_W-_imgMenuName[1].getRegionWidth()* scale)/2.0f+tmp_offset_x, _menuPosition[1][1], _imgMenuName[1].getRegionWidth()* scale , -getRegionHeight(_imgMenuName[1])* scale);
						batch.draw(_imgMenuName[2], (GDX_W-_imgMenuName[2].getRegionWidth()* scale)/2.0f+tmp_offset_x, _menuPosition[2][1], _imgMenuName[2].getRegionWidth()* scale , -getRegionHeight(_imgMenuName[2])* scale);
					}
					
				}
				else if( _state == State.Active ) 
				{
					// Each main item is drawn centred, swapping in the highlighted region for the
					// current selection while keeping the normal region's size.
					if(_menuSelected == 0 )
						batch.draw(_imgMenuName_s[0], (GDX_W-_imgMenuName[0].getRegionWidth())/2.0f , _menuPosition[0][1], _imgMenuName[0].getRegionWidth() , -getRegionHeight(_imgMenuName[0]));
					else
						batch.draw(_imgMenuName[0], (GDX_W-_imgMenuName[0].getRegionWidth())/2.0f , _menuPosition[0][1], _imgMenuName[0].getRegionWidth() , -getRegionHeight(_imgMenuName[0]));
					if(_menuSelected == 1 )
						batch.draw(_imgMenuName_s[1], (GDX_W-_imgMenuName[1].getRegionWidth())/2.0f, _menuPosition[1][1], _imgMenuName[1].getRegionWidth() , -getRegionHeight(_imgMenuName[1]));
					else
						batch.draw(_imgMenuName[1], (GDX_W-_imgMenuName[1].getRegionWidth())/2.0f, _menuPosition[1][1], _imgMenuName[1].getRegionWidth() , -getRegionHeight(_imgMenuName[1]));
					if(_menuSelected == 2 )
						batch.draw(_imgMenuName_s[2], (GDX_W-_imgMenuName[2].getRegionWidth())/2.0f, _menuPosition[2][1], _imgMenuName[2].getRegionWidth() , -getRegionHeight(_imgMenuName[2]));
					else
						batch.draw(_imgMenuName[2], (GDX_W-_imgMenuName[2].getRegionWidth())/2.0f, _menuPosition[2][1], _imgMenuName[2].getRegionWidth() , -getRegionHeight(_imgMenuName[2]));
					// The mode pair shows only while a continue exists and the selection is 2, 3
					// or 4, so it stays up after releasing on item 2 and disappears once another
					// item or empty space is selected.
					if(_menuSelected >= 2 && _menuSelected <=4)
					{
						if( _menuGameContinue )
						{
									if(_menuSelected == 3 )
										batch.draw(_imgMenuName_s[3], _menuPosition[3][0]-_imgMenuName[3].getRegionWidth()/2 , _menuPosition[3][1], _imgMenuName[3].getRegionWidth() , -getRegionHeight(_imgMenuName[3]));
									else
										batch.draw(_imgMenuName[3], _menuPosition[3][0]-_imgMenuName[3].getRegionWidth()/2, _menuPosition[3][1], _imgMenuName[3].getRegionWidth() , -getRegionHeight(_imgMenuName[3]));
									if(_menuSelected == 4 )
										batch.draw(_imgMenuName_s[4], _menuPosition[4][0]-_imgMenuName[4].getRegionWidth()/2, _menuPosition[4][1], _imgMenuName[4].getRegionWidth() , -getRegionHeight(_imgMenuName[4]));
									else
										batch.draw(_imgMenuName[4], _menuPosition[4][0]-_imgMenuName[4].getRegionWidth()/2, _menuPosition[4][1], _imgMenuName[4].getRegionWidth() , -getRegionHeight(_imgMenuName[4]));
						}
					}
				}
				else if( _state == State.Loadout )
				{
					
				}
				else if( _state == State.Begin){
					
				}
				else if( _state == State.Score )
				{ 
				}
				else if( _state == State.Continue )
				{ 
				}
			}
		}
	}

	/**
	 * Icons are drawn at y 20, centred on their anchors using the help icon's width; a pressed
	 * icon is drawn 20 percent larger and shifted back by 10 percent so it grows around the same
	 * centre, e.g. a 50-pixel help width gives a 60x60 icon starting 5 pixels earlier on both
	 * axes.
	 */
	public void showSoundMusic(){
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset = (int) (_imgHelp.getRegionWidth()*0.1f);
		int w  = (int) (_imgHelp.getRegionWidth()*1.2f);
		if(_parent.getSoundSwitch()){
			if(_menuSelected == 6 && _touchDownFlag )
				batch.draw(_imgSoundOn, _menuPosition[6][0]-_imgHelp.getRegionWidth()/2-offset, 20-offset, w , w  );
			else
				batch.draw(_imgSoundOn, _menuPosition[6][0]-_imgHelp.getRegionWidth()/2, 20);
		}else{
			if(_menuSelected == 6 && _touchDownFlag )
				batch.draw(_imgSoundOff , _menuPosition[6][0]-_imgHelp.getRegionWidth()/2 -offset, 20-offset, w , w  );
			else
				batch.draw(_imgSoundOff , _menuPosition[6][0]-_imgHelp.getRegionWidth()/2, 20);
		} 
		if(_parent.getMusicSwitch()){
			if(_menuSelected == 5 && _touchDownFlag )
				batch.draw(_imgMusicOn, _menuPosition[5][0]-_imgHelp.getRegionWidth()/2-offset, 20-offset, w , w  );
			else
				batch.draw(_imgMusicOn, _menuPosition[5][0]-_imgHelp.getRegionWidth()/2, 20);
		}else{
			if(_menuSelected == 5 && _touchDownFlag )
				batch.draw(_imgMusicOff , _menuPosition[5][0]-_imgHelp.getRegionWidth()/2 -offset, 20-offset, w , w  );
			else
				batch.draw(_imgMusicOff , _menuPosition[5][0]-_imgHelp.getRegionWidth()/2, 20); 
		}
		
		if(_menuSelected == 7 && _touchDownFlag )
			batch.draw(_imgHelp, _menuPosition[7][0]-_imgHelp.getRegionWidth()/2-offset, 20-offset, w , w  );
		else
			batch.draw(_imgHelp, _menuPosition[7][0]-_imgHelp.getRegionWidth()/2, 20);
	}
	
	public void fallstar(){
		SpriteBatch batch = _parent.getSpriteBatch();
		// random(0,100) is inclusive, so 96 to 100 (5 of 101 values) spawns at the lower-left
		// point, otherwise a second roll of 99 or 100 spawns at 80 percent across and 20 percent
		// down; nothing spawns while 12 are alive.
		if(_FallEffectArray.size() < 12) 
		{
			if(MathUtils.random(0, 100) > 95)
			{
				int x = GDX_W*58/480;
				int y = GDX_H*520/800;
				int offset_x = MathUtils.random(-20, 20);
				int offset_y = MathUtils.random(-30, 30);
				int type = MathUtils.random(0, 5);
				int status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type, status, 0));
			}
			else if(MathUtils.random(0, 100) > 98)
			{
				int x = GDX_W*8/10;
				int y = GDX_H*2/10;
				int offset_x = MathUtils.random(-30, 30);
				int offset_y = MathUtils.random(-20, 20);
				int type = MathUtils.random(0, 5);
				int status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type, status, 0));
			}
		}
		
		// Iterating backwards keeps indices valid when remove(i) shifts later elements.
		for(int i= _FallEffectArray.size() -1 ; i >=0 ; --i)
		{
			// The direction takes a random nudge each frame and the position moves by a tenth of
			// it, giving a wandering drift; status counts down once per frame as the remaining
			// life.
			_FallEffectArray.get(i).dir_x -= MathUtils.random(-5, 5);
			_FallEffectArray.get(i).dir_y -= MathUtils.random(-3, 3);
			_FallEffectArray.get(i).x -= (_FallEffectArray.get(i).dir_x/10) ;
			_FallEffectArray.get(i).y -= (_FallEffectArray.get(i).dir_y/10) ;
			_FallEffectArray.get(i).status -= 1;
			
			if(_FallEffectArray.get(i).status <= 0) 
			{
				_FallEffectArray.remove(i);
			} else {
				int j = _FallEffectArray.get(i).type;
				// The type is clamped to 0..5 to index _imgEffectStar.
				if(j >= 6 || j < 0) j = 0;
				
				batch.draw(_imgEffectStar[j], _FallEffectArray.get(i).x, _FallEffectArray.get(i).y );
			}
		}
		
	}

	/// \override touchDown
	public boolean touchDown (int screenX, int screenY, int pointer, int button)
	{
		
		// Only left-button presses mark a press and update the selection.
		if(button == Buttons.LEFT)
		{ 
			_touchDownFlag = true;
			getOption();
			// The sound plays only when the pointer lands on a real item different from the last
			// event's.
			if(_menuSelectedBefore != _menuSelected)
			{
				if(_menuSelected != -1)
				{
					if(_parent.getSoundSwitch()) {
						_menuSFX.play();
					}
				}
			}
			_menuSelectedBefore = _menuSelected;
		}
		return false;
	}


	/// \override touchDragged
	public boolean touchDragged (int screenX, int screenY, int pointer){
		// Dragging re-hit-tests on each move so the highlight follows the pointer, with the same
		// change-only sound; it leaves _touchDownFlag as it was.
		getOption();
		if(_menuSelectedBefore != _menuSelected)
		{
			if(_menuSelected != -1)
			{
				if(_parent.getSoundSwitch()) {
					_menuSFX.play();
				}
			}
		}
		_menuSelectedBefore = _menuSelected;
		return false;
	}


	/// \override touchMoved
	public boolean touchMoved (int screenX, int screenY)
	{
		return false;
	}


	/// \override touchUp
	public boolean touchUp (int screenX, int screenY, int pointer, int button)
	{			
		// Release re-hit-tests the current pointer, so the action fires for the item under the
		// pointer at release, not where the press began.
		getOption();
		_touchDownFlag = false;
				
		switch(_menuSelected)
		{
		// Leaving the menu resets the intro to LogoIn at time 0 and presets _logoSoundPlay to 1
		// before asking the parent for the next state.
		case 0: 
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.changeState("StateRank");
			_menuSelected = -1;
			_menuStartGame = false;
			break;

		case 1: 
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.changeState("StateQuit");
			_menuSelected = -1;
			_menuStartGame = false;
			break;
		case 2:
			// With a saved game, item 2 only arms the mode choices; without one it starts mode 2
			// directly.
			if(_menuGameContinue)
			{
				_menuStartGame = true;
			}
			else
			{
				_state = State.LogoIn;
				_animTime = 0;
				_logoSoundPlay = 1;
				_parent.setGameMode( 2 );
				_parent.changeState("StateGame");
				_menuSelected = -1;
				_menuStartGame = false;
			}
			break;
		// Items 3 and 4 act only after item 2 armed them, starting mode 1 or mode 2.
		case 3: 
			if(_menuStartGame)
			{
				_state = State.LogoIn;
				_animTime = 0;
				_logoSoundPlay = 1;
				_parent.setGameMode( 1 );
				_parent.changeState("StateGame");
				_menuSelected = -1;
				_menuStartGame = false;
			}
			break;
		case 4: 
			if(_menuStartGame)
			{
				_state = State.LogoIn;
				_animTime = 0;
				_logoSoundPlay = 1;
				_parent.setGameMode( 2 );
				_parent.changeState("StateGame");
				_menuSelected = -1;
				_menuStartGame = false;
				
			}
			break;
		case 5: 
			_menuStartGame = false;
			// The music toggle starts the looping song or stops it at once, while the sound toggle
			// below only flips the switch that later play calls check.
			_parent.setMusicSwitch(! _parent.getMusicSwitch());
			if(_parent.getMusicSwitch())
			{	
				_song.setLooping(true);
				_song.play();
			}
			else
			{
				_song.stop();
			}
				
			break;
		case 6: 
			_menuStartGame = false;
			_parent.setSoundSwitch(! _parent.getSoundSwitch());			
			break;
		case 7: 
			_menuStartGame = false;
			_state = State.LogoIn;
			_animTime = 0;
			_logoSoundPlay = 1;
			_parent.changeState("StateHelp");
			_menuSelected = -1;
			break;
		}
		

		// Keeps the previous-selection value in step so the next touch's change test starts from
		// this result.
		_menuSelectedBefore = _menuSelected;
		return false;
	}


	/// \override keyDown
	public boolean keyDown (int keycode)
	{
		// BACK goes to "StateQuit" from any phase.
		if( keycode == Keys.BACK )
		{
			_parent.changeState("StateQuit");
		}
		return false;
	}

	/// \override resume
	public void resume()
	{
		// Returning to this screen restarts from Loading, which calls assignResources() again once
		// the AssetManager reports everything loaded, and the continue flag is reread from the
		// history file.
		_state = State.Loading; 
		_menuSelected = -1;
		_logoSoundPlay = 0;	
		_FallEffectArray.clear();
		readContinueFlag();
	}

	//===========================================================
	// Private Methods
	//===========================================================
	private int getOption()
	{
		// Hit-tests the pointer's current position rather than the event coordinates, after
		// unprojecting it through the parent's camera into world coordinates.
		int re_value=-1;
		int offset_len = 0, offset_height = 0;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();

		_parent.getCamera().unproject( _mousePos );

		// Only Active has hit areas; in any other state except Loadout the result is -1, which
		// clears the selection.
		if( _state == State.Loadout )
		{
		}
		else if( _state == State.Active )
		{
			for( int i = 0; i < 8; ++i )
			{
				offset_len = offset_height = 0 ;
				// Main items use their region width and negated height, the two mode choices a
				// square 1.2 times their width, and the top icons a fixed 50-pixel square.
				if(i < 3)
				{
					offset_len = _imgMenuName[i].getRegionWidth() ;
					offset_height = -getRegionHeight(_imgMenuName[i]) ;
				}
				else if( i < 5)
				{
					offset_len = (int) (_imgMenuName[i].getRegionWidth()*1.2f) ;
					offset_height = offset_len;
				}
				else if(i < 8)
				{
					offset_len = 50 ;
					offset_height = offset_len;
				}
				// The first match in index order wins; at width 720, the 50-pixel music icon
				// anchored at (612, 46) is hit when x is strictly between 587 and 637 and y
				// strictly between 46 and 96.
				if( Math.abs(_mousePos.x - _menuPosition[i][0]) < offset_len/2  && Math.abs(_mousePos.y - _menuPosition[i][1] -offset_height/2 ) <offset_height/2)
				{
					re_value = i;
					break;
				}
			}
		}
		
		// selection is kept unchanged while loading out
		if( _state != State.Loadout )
		{
			_menuSelected = re_value;
		}
		return re_value;
	}
	
	private void showLoading(SpriteBatch batch){
		// Seventeen scale factors with a single bump at index 8 (1.2, 1.4, 1.2); each frame
		// applies a seven-wide window of it to the seven glyphs.
		float[] scale = {1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.2f,1.4f,1.2f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f };
		
		int temp_i;
		int local_x = GDX_W/2;
		int local_y = GDX_H/2;
		float scale_temp = 1.0f;
		
		_bubble_circle++;
		if(_bubble_circle > 800)_bubble_circle=0;
		
		// (frame/8)%10 runs 0 to 9 and 10 minus it runs 10 down to 1, so indices i+temp_i stay
		// within 1..16 and the bump lands on glyph 8-temp_i, sweeping left to right every 8
		// frames; frame 48 gives temp_i 4 and enlarges glyph 4 to 1.4.
		temp_i = _bubble_circle/8 % 10; 
		temp_i = 10 - temp_i;
		
		//count the x_begin
		for(int i = 0; i < 7; ++i)
		{
			// Starting at half the layout width and subtracting half of each scaled glyph width
			// keeps the row centred as the bump changes its total width; the int conversion after
			// each subtraction truncates step by step.
			scale_temp = scale[i+temp_i];
			local_x -= (_imgLoading[0].getRegionWidth()*scale_temp/2.0f);
		}
		
		for(int i = 0; i < 7; ++i)
		{
			scale_temp = scale[i+temp_i];
			// Each glyph's y is offset by its own scaled height, so its vertical placement moves
			// with its scale.
			local_y = GDX_H/2 + (int)(getRegionHeight(_imgLoading[0])*scale_temp) ;
			batch.draw(_imgLoading[i], local_x, local_y, _imgLoading[0].getRegionWidth()*scale_temp , -getRegionHeight(_imgLoading[0])*scale_temp);
			// Advancing by the scaled width keeps the glyphs abutting.
			local_x += (_imgLoading[0].getRegionWidth()*scale_temp);
		}
		
	}
	
	/**
	 * Sets the continue flag only when the first <star> element in the external history file has
	 * type 1, and clears it otherwise. Parse errors or a missing or non-numeric type are printed
	 * and leave it cleared.
	 */
	public void readContinueFlag()
	{
		_menuGameContinue = false;
		XmlReader reader = new XmlReader();
		try {
			// Gdx.files.external resolves the path against the external storage root.
			if( Gdx.files.external("data/sys/zqgamepopdiamond/history.xml").exists())
			{
				// The search is recursive, so the first star element at any depth decides the
				// flag.
				Array<XmlReader.Element> scores = reader.parse(Gdx.files.external("data/sys/zqgamepopdiamond/history.xml")).getChildrenByNameRecursively("star");
				if(scores.size > 0)
				{
					if(Integer.parseInt(scores.get(0).getAttribute("type")) == 1 )
					_menuGameContinue = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
