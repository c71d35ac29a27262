/*
 * Runs one play session of a tap-to-pop game on a 10 × 10 board of five colours. update() moves
 * _state from Loading through the Ready/Go intro and a stage banner into a loop of Active,
 * LittleStar and FallDown. That loop ends when no equal neighbours remain, and StageClear then
 * leads to the next stage or to GameOver and the score table. Touch handlers select and pop
 * groups, and render() draws each state. Board data sits in _starGridArray, shared by update,
 * render and input; some draw helpers also move stars, so drawing order matters. A snapshot is
 * saved to an XML file so mode 1 can resume.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.util.ArrayList;

public class StateGame extends com.dordador.popdiamond.State {
	// Sound effects

	private Sound _sfxFall;
	private Sound _sfxGameOver;
	private Sound _sfxGood;
	private Sound _sfxLevelUp;
	private Sound _sfxReadyGo;
	private Sound _sfxSelected;
	private Sound _sfxStage;
	/**
	 * Fourteen pop sounds, block_01 to block_14 in slot order. Group pops play slot _scoreNum - 1,
	 * capped at 13, so later pops in a chain step through later sounds. Stage-clear leftovers use
	 * only slots 0 to 8.
	 */
	private Sound[] _diamondClick = new Sound[14];
	private ScoreTable _scoreTable;
	private Music _song;
	private TextureRegion _imgAdbg;
	private TextureRegion _imgBoard;
	private TextureRegion _img = null;
	private TextureRegion _imgButtonSel;
	private TextureRegion _imgButtonUns;
	private TextureRegion[] _imgEffectStar;
	private TextureRegion _imgFontBack;
	private TextureRegion _imgFontBest;
	private TextureRegion _imgFontDangqian;
	private TextureRegion _imgFontDi;
	private TextureRegion _imgFontFen;
	private TextureRegion _imgFontGuan;
	private TextureRegion _imgFontJiangLi;
	private TextureRegion _imgFontKe;
	private TextureRegion _imgFontLocalRank;

	private TextureRegion _imgFontMubiao;
	private TextureRegion _imgFontShengYu;
	private TextureRegion _imgFontStartGame;
	private TextureRegion _imgFontThisGame;
	private TextureRegion _imgFontZuigao;
	private TextureRegion[] _imgGlory;
	private TextureRegion _imgMusicOff;
	private TextureRegion _imgMusicOn;
	/**
	 * Three digit glyph sets of 11 regions each: slots 0-9 are the digits and slot 10 is an extra
	 * glyph cut from the same strip. Set 0 serves the header, stage banner and score table, set 1
	 * the current score, selection line and stage bonus, and set 2 the flying pop scores.
	 */
	private TextureRegion[] _imgScoreNum0;
	private TextureRegion[] _imgScoreNum1;
	private TextureRegion[] _imgScoreNum2;
	private TextureRegion _imgScoreTableTitle;
	private TextureRegion _imgSoundOff;
	private TextureRegion _imgSoundOn;

	private TextureRegion[] _imgStar;

	/**
	 * Indexed [frame][colour - 1]: three selected-star frames per colour, switched every 10 counts
	 * of _selectCircle.
	 */
	private TextureRegion[][] _imgStarS;

	private TextureRegion _imgGo;
	private TextureRegion _imgReady;
	private TextureRegion _imgGridBg1;
	private TextureRegion _imgGridBg2;
	private TextureRegion[] _imgLittleStar;
	private TextureRegion _imgGameOver;
	private TextureRegion _imgStagePass;

	/**
	 * Halo drawn behind each selected star, indexed by colour - 1 and stretched by the pulsing
	 * scale_size in Active_ShowStar.
	 */
	private TextureRegion[] _imgStarSBg;

	/**
	 * Seconds the leftover board blinks at stage clear. update holds _animTimeStageClear at this
	 * mark until update_StageClear reports the board empty. render_ShowStageClear uses this mark
	 * and this mark plus 0.2 to switch between blinking, removing and counting down the bonus.
	 */
	final double _AllSelectTime = 1.6;
	// Position of the top scores
	private int _scorePosition_y = 0;
	/**
	 * Landing point for flying scores, recorded by render_drawTitle on each drawn frame: y is
	 * title row 2 and x is just after the current score's leading digits. Both stay 0 until the
	 * header has been drawn once.
	 */
	private int _scorePosition_x = 0;
	// How many points
	private int _highscore = 0;


	private TextureRegion _imgScoreBg;

	/**
	 * 1-based stage number. StageScore[_stage - 1] is the target the running _currentScore must
	 * reach, and reaching stage 50 ends in Victory.
	 */
	private int _stage = 1;
	private int _currentScore = 0;
	/**
	 * Score at the start of stage clear, including flying scores still in the air. The leftover
	 * bonus is added on top of it, which lets the countdown in render_ShowStageClear rebuild
	 * _currentScore each frame.
	 */
	private int _currentScoreTmp = 0;
	/**
	 * Leftover stars counted at stage clear, capped at 9 because it indexes LeftScore.
	 */
	private int _starLeftNum;
	// How many stars selected
	private int _selectNum = 0;
	// How much each star pops
	private int _scoreNum = 0;
	// Scale of the selected score
	private double _selectScoreExpandTime = 0.0;
	// signal of selected status
	private boolean _selectedFlag = false;
	/**
	 * Random value 0-6 picked for each new selection. render_drawTitle uses it to decide which of
	 * the width, height and baseline of the selection line follow the grow animation.
	 */
	private int _selectedType = 0;

	/**
	 * Highlight flags for the Back and Play Again buttons on the score table. They are set while
	 * the pointer is over a button and acted on in touchUp.
	 */
	private boolean _isGoBackClicked = false;
	private boolean _isGameAgainClicked = false;
	// Coordinate
	private Coord _glory = new Coord();
	/**
	 * Banner animations that share Coord's fields. time counts down in seconds, x and y place the
	 * banner, and type > 0 means it is active. For _stagePass and _gameOver, dir_x and dir_y are
	 * the drawn size and status is the alpha in percent; _glory and _stageNum use a subset.
	 */
	private Coord _stagePass = new Coord();
	private Coord _gameOver = new Coord();
	private Coord _stageNum = new Coord();
	// Coordinate,color,status,pop
	private int[][][] _starGridArray = new int[10][10][7];
	// status, cur stage score, continue button,
	private int[][] _starContinueArray = new int[101][3];
	// Fall sound played flags per column
	private int[] _starFallSound = new int[11];

	/**
	 * Frame counter from 0 to 119, advanced once per drawn frame by Active_ShowStar and
	 * render_ShowStageClear. It drives the halo pulse and the three-frame cycle of selected stars.
	 */
	private int _selectCircle = 0;
	/**
	 * Reused unproject buffer. Each touch handler fills it, and the getOption helpers then refill
	 * it from Gdx.input's current pointer rather than from the event's coordinates.
	 */
	private Vector3 _mousePos = null;

	/**
	 * Frame counter from 0 to 800 that moves the enlarged letter across the loading text in
	 * showLoading.
	 */
	private int _bubble_circle = 0;

	/**
	 * Phases of a session; Victory is entered once _stage reaches 50.
	 */
	public enum State {
		Loading, InitialGems, Ready, Go, Stage, FallIn, Active, LittleStar, FallDown, GameOver, StageClear, ShowingScoreTable, Victory,
	}

	private State _state = State.Loading;
	// Game Size
	private final int GDX_W;
	private final int GDX_H;
	// title position
	private int[] title_position_y;
	private String img_path;
	/**
	 * Size of the chosen image set relative to the 720-wide set (1, 0.6667 or 0.5). It is used to
	 * slice the loading-letter strip and to size the stage-pass banner.
	 */
	private float img_scale;
	private TextureRegion _imgLoadingBg;
	private TextureRegion[] _imgLoading;

	/**
	 * Effect lists cleared at each new board: _StarArray holds pop flashes, _ScoreArray holds
	 * flying per-star scores and _FallEffectArray holds background sparkles.
	 */
	private ArrayList<Coord> _StarArray = null;
	private ArrayList<Coord> _ScoreArray = null;
	private ArrayList<Coord> _FallStarArray = null;
	private ArrayList<Coord> _FallEffectArray = null;

	/**
	 * Phase end times on the shared _animTime clock, set in the constructor: the intro ends at 0.8
	 * s, Ready at 1.8 s, Go at 2.8 s and the fall-in at 4.3 s.
	 */
	private double _animInitTime;
	private double _animReadyTime;
	private double _animGoTime;
	private double _animFallInTime;
	private double _animFallDownTime;
	private double _animTimeStageClear;
	private double _animTime;

	private int _global_offset_x = 0;
	private int _global_offset_y = 0;

	/**
	 * GRID_W is one cell's side (GDX_W / 10) and GRID_B is the y of the board's top edge. The
	 * board spans GRID_B to GRID_B + GDX_W, and the ad strip is drawn just below it.
	 */
	private final int GRID_W;
	private final int GRID_B;

	/**
	 * Chooses the layout size and loads the two loading-screen textures synchronously, so
	 * showLoading can draw on the first frame. It then sets the fixed timings and grid metrics,
	 * and init() builds a first board.
	 */
	public StateGame(PopDiamondPower diamond) {
		super(diamond);

		AssetManager assets = _parent.getAssetManager();

		// 1280 720
		// 800 480
		// 480 320
		if (Gdx.graphics.getWidth() == 720 || (Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800)
				|| Gdx.graphics.getWidth() == 320) {
			// Reached only for 720-wide, 480 × 800 and 320-wide screens, which keep their real
			// size. Any other screen, including 480 wide with a height other than 800, is laid out
			// as 720 × 1280.
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		} else {
			GDX_W = 720;
			GDX_H = 1280;
		}

		if (GDX_W == 720) {
			// Four header rows from the top. Row 0 holds the high score and the sound and music
			// icons, row 1 the target and stage, row 2 the current score, and row 3 the selection
			// score and the stage bonus.
			title_position_y = new int[] { 50, 120, 230, 330 };
			img_path = "data/img_720/";
			img_scale = 1.0f;
		} else if (GDX_W == 320) {
			title_position_y = new int[] { 8, 32, 60, 87 };
			img_path = "data/img_320/";
			img_scale = 0.5f;
		} else {
			title_position_y = new int[] { 40, 92, 135, 190 };
			img_path = "data/img/";
			img_scale = 0.6667f;
		}

		// Loading Image and data
		assets.load(img_path + "img_Loading_font_2.png", Texture.class);
		assets.load(img_path + "menu_bg.jpg", Texture.class);
		// Blocks until both textures are ready, because showLoading draws them on the very first
		// frame, before the queued game assets exist.
		assets.finishLoading();

		_imgLoadingBg = new TextureRegion(assets.get(img_path + "menu_bg.jpg", Texture.class));
		_imgLoadingBg.flip(false, true);

		_imgLoading = new TextureRegion[7];
		for (int i = 0; i < 7; i++) {
			// Slices seven letter frames from one strip. Each frame is 60 px square at 720 scale
			// and the frames are 62 px apart, so frame 3 starts at x = 186, or at 124 on the 480
			// set.
			_imgLoading[i] = new TextureRegion(assets.get(img_path + "img_Loading_font_2.png", Texture.class),
					(int) (62 * img_scale * i), 0, (int) (60 * img_scale), (int) (60 * img_scale));
			_imgLoading[i].flip(false, true);
		}
		_StarArray = new ArrayList<Coord>();
		_ScoreArray = new ArrayList<Coord>();
		_FallStarArray = new ArrayList<Coord>();
		_FallEffectArray = new ArrayList<Coord>();
		_mousePos = new Vector3();

		_animInitTime = 0.8;
		_animReadyTime = _animInitTime + 1.0;
		_animGoTime = _animReadyTime + 1.0;
		_animFallInTime = _animGoTime + 1.5;
		_animFallDownTime = 0;

		_global_offset_x = 0;
		_global_offset_y = 0;

		// At 720 × 1280 this gives 72 px cells and a board top of 1280 - 112 - 720 = 448; at 480 ×
		// 800 it gives 48 px cells and a top of 245. The space left under the board is GDX_W * 75
		// / 480 on those screens, and a fixed 52 px on 320-wide ones.
		GRID_W = GDX_W / 10;
		if (Gdx.graphics.getWidth() == 320) {
			GRID_B = GDX_H - GDX_W - 52;
		} else {
			GRID_B = GDX_H - GDX_W * 75 / 480 - GDX_W;
		}

		// Builds a random board at once so the grid is filled before any frame is drawn. The stage
		// banner later replaces it through resetGame or continueGame.
		init();

	}

	/**
	 * Queues every game texture, the vertically flipped bitmap font and all sounds on the shared
	 * AssetManager without waiting. update() polls the manager in the Loading state and calls
	 * assignResources once everything is in. load then resets the board, which needs the effect
	 * lists created by the constructor.
	 */
	public void load() {
		AssetManager assets = _parent.getAssetManager();
		// Images
		BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
		parameter.flip = true;
		assets.load(img_path + "normalFont.fnt", BitmapFont.class, parameter);

		assets.load(img_path + "star0.png", Texture.class);
		assets.load(img_path + "star1.png", Texture.class);
		assets.load(img_path + "star2.png", Texture.class);
		assets.load(img_path + "star3.png", Texture.class);
		assets.load(img_path + "star4.png", Texture.class);
		assets.load(img_path + "star0s0.png", Texture.class);
		assets.load(img_path + "star1s0.png", Texture.class);
		assets.load(img_path + "star2s0.png", Texture.class);
		assets.load(img_path + "star3s0.png", Texture.class);
		assets.load(img_path + "star4s0.png", Texture.class);
		assets.load(img_path + "star0s1.png", Texture.class);
		assets.load(img_path + "star1s1.png", Texture.class);
		assets.load(img_path + "star2s1.png", Texture.class);
		assets.load(img_path + "star3s1.png", Texture.class);
		assets.load(img_path + "star4s1.png", Texture.class);
		assets.load(img_path + "star0s2.png", Texture.class);
		assets.load(img_path + "star1s2.png", Texture.class);
		assets.load(img_path + "star2s2.png", Texture.class);
		assets.load(img_path + "star3s2.png", Texture.class);
		assets.load(img_path + "star4s2.png", Texture.class);

		assets.load(img_path + "MusicOff.png", Texture.class);
		assets.load(img_path + "MusicOn.png", Texture.class);

		assets.load(img_path + "SoundOff.png", Texture.class);
		assets.load(img_path + "SoundOn.png", Texture.class);

		assets.load("data/img_normal/img_Ad.png", Texture.class);

		assets.load("data/img_normal/item_bg_1.png", Texture.class);
		assets.load("data/img_normal/item_bg_2.png", Texture.class);

		assets.load("data/img_normal/same0.png", Texture.class);
		assets.load("data/img_normal/same1.png", Texture.class);
		assets.load("data/img_normal/same2.png", Texture.class);
		assets.load("data/img_normal/same3.png", Texture.class);
		assets.load("data/img_normal/same4.png", Texture.class);
		assets.load("data/img_normal/same5.png", Texture.class);

		assets.load("data/img_normal/star0sb.png", Texture.class);
		assets.load("data/img_normal/star1sb.png", Texture.class);
		assets.load("data/img_normal/star2sb.png", Texture.class);
		assets.load("data/img_normal/star3sb.png", Texture.class);
		assets.load("data/img_normal/star4sb.png", Texture.class);

		assets.load("data/img_normal/pe0.png", Texture.class);
		assets.load("data/img_normal/pe1.png", Texture.class);
		assets.load("data/img_normal/pe2.png", Texture.class);
		assets.load("data/img_normal/pe3.png", Texture.class);
		assets.load("data/img_normal/pe4.png", Texture.class);
		assets.load("data/img_normal/pe5.png", Texture.class);
		assets.load("data/img_normal/pe6.png", Texture.class);
		assets.load("data/img_normal/pe7.png", Texture.class);
		assets.load("data/img_normal/pe8.png", Texture.class);
		assets.load("data/img_normal/pe9.png", Texture.class);
		assets.load("data/img_normal/pe10.png", Texture.class);

		assets.load(img_path + "game_bg.jpg", Texture.class);
		assets.load(img_path + "StageClear.png", Texture.class);
		assets.load(img_path + "Char.png", Texture.class);

		assets.load(img_path + "number0.png", Texture.class);
		assets.load(img_path + "number1.png", Texture.class);
		assets.load(img_path + "number2.png", Texture.class);

		assets.load(img_path + "Glory0.png", Texture.class);
		assets.load(img_path + "Glory1.png", Texture.class);
		assets.load(img_path + "Glory2.png", Texture.class);
		assets.load(img_path + "Glory3.png", Texture.class);

		assets.load(img_path + "imgFontGo.png", Texture.class);
		assets.load(img_path + "imgFontReady.png", Texture.class);

		assets.load(img_path + "Font_Score_Title.png", Texture.class);
		assets.load(img_path + "GameOver_Zh.png", Texture.class);

		assets.load(img_path + "score_bg.png", Texture.class);

		assets.load(img_path + "RankFont.png", Texture.class);
		assets.load(img_path + "img_ButtonFont.png", Texture.class);

		assets.load(img_path + "buttonS.png", Texture.class);
		assets.load(img_path + "buttonU.png", Texture.class);

		assets.load(img_path + "You.png", Texture.class);

		// Sounds
		assets.load("data/sound/V_ready.ogg", Sound.class);
		assets.load("data/sound/game_bg.mp3", Music.class);

		assets.load("data/sound/block_01.wav", Sound.class);
		assets.load("data/sound/block_02.wav", Sound.class);
		assets.load("data/sound/block_03.wav", Sound.class);
		assets.load("data/sound/block_04.wav", Sound.class);
		assets.load("data/sound/block_05.wav", Sound.class);
		assets.load("data/sound/block_06.wav", Sound.class);
		assets.load("data/sound/block_07.wav", Sound.class);
		assets.load("data/sound/block_08.wav", Sound.class);
		assets.load("data/sound/block_09.wav", Sound.class);
		assets.load("data/sound/block_10.wav", Sound.class);
		assets.load("data/sound/block_11.wav", Sound.class);
		assets.load("data/sound/block_12.wav", Sound.class);
		assets.load("data/sound/block_13.wav", Sound.class);
		assets.load("data/sound/block_14.wav", Sound.class);

		assets.load("data/sound/sfx_pass.ogg", Sound.class);
		assets.load("data/sound/select.ogg", Sound.class);
		assets.load("data/sound/EffectGood.ogg", Sound.class);
		assets.load("data/sound/EffectFall.wav", Sound.class);
		assets.load("data/sound/over.ogg", Sound.class);
		assets.load("data/sound/pandora_alert.ogg", Sound.class);

		resetGame();
	}

	/**
	 * Clears each cached region and sound reference, then unloads each game asset by the same path
	 * load used. The array loops need assignResources to have run first, because the region arrays
	 * are created there.
	 */
	public void unload() {
		_song = null;
		_sfxGameOver = null;
		_sfxReadyGo = null;
		_sfxSelected = null;
		_sfxGood = null;
		_sfxLevelUp = null;
		_sfxStage = null;
		_sfxFall = null;

		for (int i = 0; i < _diamondClick.length; i++) {
			_diamondClick[i] = null;
		}

		for (int i = 0; i < _imgStar.length; i++) {
			_imgStar[i] = null;
		}
		for (int i = 0; i < _imgScoreNum0.length; i++) {
			_imgScoreNum0[i] = null;
		}
		for (int i = 0; i < _imgScoreNum1.length; i++) {
			_imgScoreNum1[i] = null;
		}
		for (int i = 0; i < _imgScoreNum2.length; i++) {
			_imgScoreNum2[i] = null;
		}

		for (int i = 0; i < _imgGlory.length; i++) {
			_imgGlory[i] = null;
		}

		for (int i = 0; i < _imgLittleStar.length; i++) {
			_imgLittleStar[i] = null;
		}

		for (int i = 0; i < _imgEffectStar.length; i++) {
			_imgEffectStar[i] = null;
		}

		_imgAdbg = null;
		_imgReady = null;
		_imgGo = null;
		_imgScoreTableTitle = null;
		_imgStagePass = null;
		_imgGameOver = null;

		_imgScoreBg = null;
		_imgSoundOn = null;
		_imgSoundOff = null;
		_imgMusicOn = null;
		_imgMusicOff = null;

		_imgFontZuigao = null;
		_imgFontDangqian = null;
		_imgFontMubiao = null;
		_imgFontDi = null;
		_imgFontKe = null;
		_imgFontFen = null;
		_imgFontGuan = null;
		_imgFontJiangLi = null;
		_imgFontThisGame = null;
		_imgFontBest = null;
		_imgFontLocalRank = null;

		_imgFontBack = null;
		_imgFontStartGame = null;

		_imgButtonSel = null;
		_imgButtonUns = null;

		_img = null;

		AssetManager assets = _parent.getAssetManager();
		assets.unload(img_path + "normalFont.fnt");
		assets.unload(img_path + "game_bg.jpg");
		assets.unload(img_path + "MusicOff.png");
		assets.unload(img_path + "MusicOn.png");
		assets.unload(img_path + "SoundOff.png");
		assets.unload(img_path + "SoundOn.png");
		assets.unload(img_path + "StageClear.png");

		assets.unload("data/img_normal/img_Ad.png");

		assets.unload("data/img_normal/item_bg_1.png");
		assets.unload("data/img_normal/item_bg_2.png");
		assets.unload("data/img_normal/same0.png");
		assets.unload("data/img_normal/same1.png");
		assets.unload("data/img_normal/same2.png");
		assets.unload("data/img_normal/same3.png");
		assets.unload("data/img_normal/same4.png");
		assets.unload("data/img_normal/same5.png");

		assets.unload("data/img_normal/star0sb.png");
		assets.unload("data/img_normal/star1sb.png");
		assets.unload("data/img_normal/star2sb.png");
		assets.unload("data/img_normal/star3sb.png");
		assets.unload("data/img_normal/star4sb.png");

		assets.unload("data/img_normal/pe0.png");
		assets.unload("data/img_normal/pe1.png");
		assets.unload("data/img_normal/pe2.png");
		assets.unload("data/img_normal/pe3.png");
		assets.unload("data/img_normal/pe4.png");
		assets.unload("data/img_normal/pe5.png");
		assets.unload("data/img_normal/pe6.png");
		assets.unload("data/img_normal/pe7.png");
		assets.unload("data/img_normal/pe8.png");
		assets.unload("data/img_normal/pe9.png");
		assets.unload("data/img_normal/pe10.png");

		assets.unload(img_path + "Char.png");
		assets.unload(img_path + "number0.png");
		assets.unload(img_path + "number1.png");
		assets.unload(img_path + "number2.png");

		// star Image
		assets.unload(img_path + "star0.png");
		assets.unload(img_path + "star1.png");
		assets.unload(img_path + "star2.png");
		assets.unload(img_path + "star3.png");
		assets.unload(img_path + "star4.png");
		// selected star images
		assets.unload(img_path + "star0s0.png");
		assets.unload(img_path + "star1s0.png");
		assets.unload(img_path + "star2s0.png");
		assets.unload(img_path + "star3s0.png");
		assets.unload(img_path + "star4s0.png");
		// selected star images
		assets.unload(img_path + "star0s1.png");
		assets.unload(img_path + "star1s1.png");
		assets.unload(img_path + "star2s1.png");
		assets.unload(img_path + "star3s1.png");
		assets.unload(img_path + "star4s1.png");
		// selected star images
		assets.unload(img_path + "star0s2.png");
		assets.unload(img_path + "star1s2.png");
		assets.unload(img_path + "star2s2.png");
		assets.unload(img_path + "star3s2.png");
		assets.unload(img_path + "star4s2.png");

		assets.unload(img_path + "Glory0.png");
		assets.unload(img_path + "Glory1.png");
		assets.unload(img_path + "Glory2.png");
		assets.unload(img_path + "Glory3.png");

		assets.unload(img_path + "Font_Score_Title.png");
		assets.unload(img_path + "imgFontGo.png");
		assets.unload(img_path + "imgFontReady.png");

		assets.unload(img_path + "GameOver_Zh.png");

		assets.unload(img_path + "score_bg.png");

		assets.unload(img_path + "RankFont.png");
		assets.unload(img_path + "img_ButtonFont.png");

		assets.unload(img_path + "buttonS.png");
		assets.unload(img_path + "buttonU.png");

		assets.unload(img_path + "You.png");

		assets.unload("data/sound/game_bg.mp3");
		assets.unload("data/sound/V_ready.ogg");
		assets.unload("data/sound/block_01.wav");
		assets.unload("data/sound/block_02.wav");
		assets.unload("data/sound/block_03.wav");
		assets.unload("data/sound/block_04.wav");
		assets.unload("data/sound/block_05.wav");
		assets.unload("data/sound/block_06.wav");
		assets.unload("data/sound/block_07.wav");
		assets.unload("data/sound/block_08.wav");
		assets.unload("data/sound/block_09.wav");
		assets.unload("data/sound/block_10.wav");
		assets.unload("data/sound/block_11.wav");
		assets.unload("data/sound/block_12.wav");
		assets.unload("data/sound/block_13.wav");
		assets.unload("data/sound/block_14.wav");

		assets.unload("data/sound/sfx_pass.ogg");
		assets.unload("data/sound/select.ogg");
		assets.unload("data/sound/EffectGood.ogg");
		assets.unload("data/sound/EffectFall.wav");
		assets.unload("data/sound/pandora_alert.ogg");
		assets.unload("data/sound/over.ogg");
	}

	/**
	 * Runs once the AssetManager reports everything loaded. It wraps the textures in regions,
	 * slices the number, title-word and button strips for the layout size, and fetches the sounds.
	 * It then starts the looping music if enabled, creates the score table, reads the saved game
	 * and routes input here. Regions are flipped vertically to suit the y-down layout, where row 0
	 * is at the top.
	 */
	@Override
	public void assignResources() {
		super.assignResources();
		int i, j;
		AssetManager assets = _parent.getAssetManager();
		// 关于Ad显示
		_imgAdbg = new TextureRegion(assets.get("data/img_normal/img_Ad.png", Texture.class));
		_imgBoard = new TextureRegion(assets.get(img_path + "game_bg.jpg", Texture.class));
		_imgBoard.flip(false, true);

		_imgGridBg1 = new TextureRegion(assets.get("data/img_normal/item_bg_1.png", Texture.class));

		_imgGridBg1.flip(false, true);
		_imgGridBg2 = new TextureRegion(assets.get("data/img_normal/item_bg_2.png", Texture.class));
		_imgGridBg2.flip(false, true);

		_imgStar = new TextureRegion[5];
		for (i = 0; i < 5; i++) {
			String img_name = img_path + "star" + i + ".png";
			_imgStar[i] = new TextureRegion(assets.get(img_name, Texture.class));
			_imgStar[i].flip(false, true);
		}

		_imgStarS = new TextureRegion[3][5];
		for (j = 0; j < 3; j++) {
			for (i = 0; i < 5; i++) {
				String img_name = img_path + "star" + i + "s" + j + ".png";
				_imgStarS[j][i] = new TextureRegion(assets.get(img_name, Texture.class));
				_imgStarS[j][i].flip(false, true);
			}
		}

		_imgStarSBg = new TextureRegion[5];
		for (i = 0; i < 5; i++) {
			String img_name = "data/img_normal/star" + i + "sb.png";
			_imgStarSBg[i] = new TextureRegion(assets.get(img_name, Texture.class));
			_imgStarSBg[i].flip(false, true);
		}

		_imgScoreNum0 = new TextureRegion[11];
		_imgScoreNum1 = new TextureRegion[11];
		_imgScoreNum2 = new TextureRegion[11];
		// The first eight glyphs of each number strip fill slots 2 to 9, so glyph i goes to slot
		// (i + 2) % 10. At 720, i = 3 starts at x = (int) 100.5 = 100 and fills slot 5. Slots 0, 1
		// and 10 sit at irregular offsets, so they are cut separately below.
		for (i = 0; i < 8; i++) {
			if (GDX_W == 720) {
				_imgScoreNum0[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number0.png", Texture.class), (int) (i * 33.5), 0, 32, 41);
				_imgScoreNum1[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number1.png", Texture.class), (int) (i * 33.5), 0, 32, 41);
				_imgScoreNum2[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number2.png", Texture.class), (int) (i * 33.5), 0, 32, 41);
			} else if (GDX_W == 320) {
				_imgScoreNum0[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number0.png", Texture.class), i * 34 / 2, 0, 16, 20);
				_imgScoreNum1[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number1.png", Texture.class), i * 34 / 2, 0, 16, 20);
				_imgScoreNum2[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number2.png", Texture.class), i * 34 / 2, 0, 16, 20);
			} else {
				_imgScoreNum0[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number0.png", Texture.class), (int) (i * 33.5) * 2 / 3, 0, 21, 27);
				_imgScoreNum1[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number1.png", Texture.class), (int) (i * 33.5) * 2 / 3, 0, 21, 27);
				_imgScoreNum2[(i + 2) % 10] = new TextureRegion(
						assets.get(img_path + "number2.png", Texture.class), (int) (i * 33.5) * 2 / 3, 0, 21, 27);
			}
		}

		// The 0, 1 and extra glyphs use measured offsets for each layout. The 1 glyph is narrower
		// than the others: 30, 12 or 20 px.
		if (GDX_W == 720) {
			_imgScoreNum0[0] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 268, 0, 32,
					41);
			_imgScoreNum0[1] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 335, 0, 30,
					41);
			_imgScoreNum0[10] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 301, 0, 32,
					41);

			_imgScoreNum1[0] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 268, 0, 32,
					41);
			_imgScoreNum1[1] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 335, 0, 30,
					41);
			_imgScoreNum1[10] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 301, 0, 32,
					41);

			_imgScoreNum2[0] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 268, 0, 32,
					41);
			_imgScoreNum2[1] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 335, 0, 30,
					41);
			_imgScoreNum2[10] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 301, 0, 32,
					41);
		} else if (GDX_W == 320) {
			_imgScoreNum0[0] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 136, 0, 15,
					20);
			_imgScoreNum0[1] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 170, 0, 12,
					20);
			_imgScoreNum0[10] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 153, 0, 15,
					20);

			_imgScoreNum1[0] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 136, 0, 15,
					20);
			_imgScoreNum1[1] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 170, 0, 12,
					20);
			_imgScoreNum1[10] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 153, 0, 15,
					20);

			_imgScoreNum2[0] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 136, 0, 15,
					20);
			_imgScoreNum2[1] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 170, 0, 12,
					20);
			_imgScoreNum2[10] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 153, 0, 15,
					20);
		} else {
			_imgScoreNum0[0] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 178, 0, 21,
					27);
			_imgScoreNum0[1] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 223, 0, 20,
					27);
			_imgScoreNum0[10] = new TextureRegion(assets.get(img_path + "number0.png", Texture.class), 201, 0, 21,
					27);

			_imgScoreNum1[0] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 178, 0, 21,
					27);
			_imgScoreNum1[1] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 223, 0, 20,
					27);
			_imgScoreNum1[10] = new TextureRegion(assets.get(img_path + "number1.png", Texture.class), 201, 0, 21,
					27);

			_imgScoreNum2[0] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 178, 0, 21,
					27);
			_imgScoreNum2[1] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 223, 0, 20,
					27);
			_imgScoreNum2[10] = new TextureRegion(assets.get(img_path + "number2.png", Texture.class), 201, 0, 21,
					27);
		}

		// All 11 slots are filled by this point: eight by the loop and three by the fixed cuts.
		for (i = 0; i < 11; i++) {
			_imgScoreNum0[i].flip(false, true);
			_imgScoreNum1[i].flip(false, true);
			_imgScoreNum2[i].flip(false, true);
		}

		_imgEffectStar = new TextureRegion[6];
		for (i = 0; i < 6; i++) {
			String img_name = "data/img_normal/same" + i + ".png";
			_imgEffectStar[i] = new TextureRegion(assets.get(img_name, Texture.class));
			_imgEffectStar[i].flip(false, true);
		}

		_imgLittleStar = new TextureRegion[11];
		for (i = 0; i < 11; i++) {
			String img_name = "data/img_normal/pe" + i + ".png";
			_imgLittleStar[i] = new TextureRegion(assets.get(img_name, Texture.class));
			_imgLittleStar[i].flip(false, true);
		}

		_imgScoreBg = new TextureRegion(assets.get(img_path + "score_bg.png", Texture.class));
		_imgScoreBg.flip(false, true);

		_imgReady = new TextureRegion(assets.get(img_path + "imgFontReady.png", Texture.class));
		_imgGo = new TextureRegion(assets.get(img_path + "imgFontGo.png", Texture.class));
		_imgGameOver = new TextureRegion(assets.get(img_path + "GameOver_Zh.png", Texture.class));

		_imgReady.flip(false, true);
		_imgGo.flip(false, true);
		_imgGameOver.flip(false, true);

		_imgSoundOn = new TextureRegion(assets.get(img_path + "SoundOn.png", Texture.class));
		_imgSoundOff = new TextureRegion(assets.get(img_path + "SoundOff.png", Texture.class));
		_imgMusicOn = new TextureRegion(assets.get(img_path + "MusicOn.png", Texture.class));
		_imgMusicOff = new TextureRegion(assets.get(img_path + "MusicOff.png", Texture.class));

		_imgSoundOn.flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn.flip(false, true);
		_imgMusicOff.flip(false, true);

		// Cuts the title words from one vertical strip, one row per word in the order they are
		// assigned. At 720 the rows are 41.7 px apart, so the fourth word, _imgFontDi, starts at
		// (int) 125.1 = 125. The 320 and 480 branches scale that pitch by 1/2 and 2/3, and the 320
		// _imgFontMubiao row sits 1 px lower.
		if (GDX_W == 720) {
			i = 0;
			_imgFontZuigao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 141, 40);
			_imgFontMubiao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 141, 40);
			_imgFontDangqian = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 141, 40);
			_imgFontDi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 42, 40);
			_imgFontGuan = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 42, 40);
			_imgFontKe = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 42, 40);
			_imgFontFen = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 42, 40);
			_imgFontShengYu = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 85, 40);
			_imgFontJiangLi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f), 85, 40);

		} else if (GDX_W == 320) {
			i = 0;
			_imgFontZuigao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 70, 20);
			_imgFontMubiao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2 + 1), 70, 20);
			_imgFontDangqian = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 70, 20);
			_imgFontDi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 21, 20);
			_imgFontGuan = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 21, 20);
			_imgFontKe = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 21, 20);
			_imgFontFen = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 21, 20);
			_imgFontShengYu = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 42, 20);
			_imgFontJiangLi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f / 2), 42, 20);
		} else {
			i = 0;
			_imgFontZuigao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 94, 27);
			_imgFontMubiao = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 94, 27);
			_imgFontDangqian = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 94, 27);
			_imgFontDi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 28, 27);
			_imgFontGuan = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 28, 27);
			_imgFontKe = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 28, 27);
			_imgFontFen = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 28, 27);
			_imgFontShengYu = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 56, 27);
			_imgFontJiangLi = new TextureRegion(assets.get(img_path + "Char.png", Texture.class), 0,
					(int) ((i++) * 41.7f * 2 / 3), 56, 27);
		}

		// The score-table labels come from RankFont at fixed rectangles. The 320 set has its own
		// smaller rectangles, while the 480 and 720 sets share one set of rectangles.
		if (GDX_W == 320) {
			_imgFontThisGame = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 0, 22,
					37, 18);
			_imgFontBest = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 40, 22, 40,
					18);
			_imgFontLocalRank = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 138, 0,
					75, 20);
		} else {
			_imgFontThisGame = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 0, 45,
					75, 36);
			_imgFontBest = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 80, 45, 80,
					36);
			_imgFontLocalRank = new TextureRegion(assets.get(img_path + "RankFont.png", Texture.class), 277, 0,
					150, 41);
		}

		_imgFontThisGame.flip(false, true);
		_imgFontBest.flip(false, true);
		_imgFontLocalRank.flip(false, true);

		_imgFontDi.flip(false, true);
		_imgFontZuigao.flip(false, true);
		_imgFontDangqian.flip(false, true);
		_imgFontGuan.flip(false, true);
		_imgFontKe.flip(false, true);
		_imgFontFen.flip(false, true);
		_imgFontMubiao.flip(false, true);
		_imgFontJiangLi.flip(false, true);
		_imgFontShengYu.flip(false, true);
		_imgGlory = new TextureRegion[4];
		for (i = 0; i < 4; i++) {
			String Glory_img = img_path + "Glory" + i + ".png";
			_imgGlory[i] = new TextureRegion(assets.get(Glory_img, Texture.class));
			_imgGlory[i].flip(false, true);
		}
		_imgScoreTableTitle = new TextureRegion(
				assets.get(img_path + "Font_Score_Title.png", Texture.class));
		_imgScoreTableTitle.flip(false, true);

		_imgStagePass = new TextureRegion(assets.get(img_path + "StageClear.png", Texture.class));
		_imgStagePass.flip(false, true);

		if (GDX_W == 320) {
			_imgFontStartGame = new TextureRegion(
					assets.get(img_path + "img_ButtonFont.png", Texture.class), 0, 0, 63, 16);
			_imgFontBack = new TextureRegion(assets.get(img_path + "img_ButtonFont.png", Texture.class), 0,
					16, 63, 16);
		} else {
			_imgFontStartGame = new TextureRegion(
					assets.get(img_path + "img_ButtonFont.png", Texture.class), 0, 0, 127, 33);
			_imgFontBack = new TextureRegion(assets.get(img_path + "img_ButtonFont.png", Texture.class), 0, 33,
					127, 33);
		}

		_imgButtonUns = new TextureRegion(assets.get(img_path + "buttonU.png", Texture.class));
		_imgButtonSel = new TextureRegion(assets.get(img_path + "buttonS.png", Texture.class));

		_imgButtonUns.flip(false, true);
		_imgButtonSel.flip(false, true);

		_imgFontStartGame.flip(false, true);
		_imgFontBack.flip(false, true);

		_song = assets.get("data/sound/game_bg.mp3", Music.class);
		_sfxReadyGo = assets.get("data/sound/V_ready.ogg", Sound.class);
		_sfxStage = assets.get("data/sound/pandora_alert.ogg", Sound.class);
		_sfxGood = assets.get("data/sound/EffectGood.ogg", Sound.class);
		_sfxSelected = assets.get("data/sound/select.ogg", Sound.class);
		_sfxLevelUp = assets.get("data/sound/sfx_pass.ogg", Sound.class);
		_sfxFall = assets.get("data/sound/EffectFall.wav", Sound.class);
		_sfxGameOver = assets.get("data/sound/over.ogg", Sound.class);

		String audio_name;
		// Builds the names block_01 to block_14, zero-padding single digits, and stores them in
		// slots 0 to 13.
		for (i = 1; i <= 14; i++) {
			if (i < 10) {
				audio_name = "data/sound/block_0" + i + ".wav";
			} else {
				audio_name = "data/sound/block_" + i + ".wav";
			}
			_diamondClick[i - 1] = assets.get(audio_name, Sound.class);
		}

		// Starts the looping background track only if it is not already playing, so re-entering
		// this state keeps a single track running.
		if (!_song.isPlaying() && _parent.getMusicSwitch()) {
			_song.setLooping(true);
			_song.play();
		}

		// In mode 1, readContinueFile may overwrite _stage and _currentScore from the saved file.
		// The saved board itself is restored later, by continueGame.
		_scoreTable = new ScoreTable(_parent, 0);
		readContinueFile();
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Advances one frame by deltaT seconds according to _state. The intro states only run
	 * _animTime up to the fixed phase ends, and the play states run the effect updaters every
	 * frame. Transitions happen when a timer runs out or a board check decides. Some render
	 * helpers also change the board and counters, so update and render together form the game
	 * loop.
	 */
	public void update(double deltaT) {
		if (_state == State.Loading) {
			// AssetManager.update() loads part of the queue on each call and returns true once
			// everything is ready.
			if (_parent.getAssetManager().update()) {
				assignResources();
				_state = State.InitialGems;
			}
		} // -----------------------------------------------------------
		else if (_state == State.InitialGems) {

			if (_animTime < _animInitTime) {
				_animTime += deltaT;
			} else {
				if (_parent.getSoundSwitch()) {
					_sfxReadyGo.play();
				}
				_state = State.Ready;
				// The high score is read only here, so the header shows the stored best for the
				// rest of the session.
				_highscore = _scoreTable.readHighScore();
			}
		} // -----------------------------------------------------------
		else if (_state == State.Ready) {
			if (_animTime < _animReadyTime) {
				_animTime += deltaT;
			} else {
				_state = State.Go;
			}
		} // -----------------------------------------------------------
		else if (_state == State.Go) {
			if (_animTime < _animGoTime) {
				_animTime += deltaT;
			} else {
				// The stage banner's anchor starts at GDX_W with 2.5 s to run; update_StageShow
				// then slides it in, holds it and slides it out.
				_stageNum.x = GDX_W;
				_stageNum.time = 2.5;
				_state = State.Stage;
				if (_parent.getSoundSwitch()) {
					_sfxStage.play();
				}
			}
		} // -----------------------------------------------------------
		else if (_state == State.Stage) {

			// The effect updaters keep running during the banner, so flashes, flying scores and
			// the pass banner left from the previous stage can finish.
			update_LittleStarStatus(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_AddScore(deltaT);

			update_StageShow(deltaT);

			// When the banner ends a board is built. In mode 1 with a saved unfinished game (flag
			// 1), the game is restored and the mode switches to 2 so later stages start fresh;
			// otherwise a random board is rolled. _animTime is rewound to the Go end so
			// Falling_ShowStars starts the drop from the top.
			if (_stageNum.time <= 0) {
				if (_parent.getGameMode() == 1) {
					if (_starContinueArray[0][2] == 1) {
						_parent.setGameMode(2);
						continueGame();
					} else {
						resetGame();
					}
				} else {
					resetGame();
				}
				_animTime = _animGoTime;
				_state = State.FallIn;
			}
		} // -----------------------------------------------------------
		else if (_state == State.FallIn) {
			if (_animTime < _animFallInTime) {
				_animTime += deltaT;
			} else {
				_state = State.Active;
			}
		} // -----------------------------------------------------------
		else if (_state == State.Active) {
			// Counts the selection line's grow animation down from 0.25 s and pins it at 0, which
			// render_drawTitle treats as fully grown.
			if (_selectScoreExpandTime > 0) {
				_selectScoreExpandTime -= deltaT;
			}
			if (_selectScoreExpandTime < 0) {
				_selectScoreExpandTime = 0;
			}
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);

		} // -----------------------------------------------------------
		else if (_state == State.LittleStar) {

			update_LittleStarStatus(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_AddScore(deltaT);
		} // -----------------------------------------------------------
		else if (_state == State.FallDown) {
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
			update_StarPosition(deltaT);
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);

			// The fall ends once update_StarPosition has run its timer down. The board then either
			// still has a move or goes to stage clear.
			if (_animFallDownTime <= 0) {
				_animFallDownTime = 0;
				if (Check_CanMoveOrNot()) {
					_state = State.Active;
					// The snapshot takes the settled board, keeping the score saved as the
					// group popped.
					saveContinueData(true, _starContinueArray[0][1] - _currentScore);
				} else {
					_state = State.StageClear;
					update_StageClearInit();
				}
			}
		} // -----------------------------------------------------------
		else if (_state == State.StageClear) {
			// In the first phase all leftovers blink for _AllSelectTime. In the second, the clock
			// stays put until update_StageClear reports every leftover removed;
			// render_ShowStageClear does the removing. In the third the clock runs on so the bonus
			// countdown plays, and the outcome is decided after 4.1 s.
			if (_animTimeStageClear < _AllSelectTime) {
				_animTimeStageClear += deltaT;
			} else {
				if (update_StageClear(deltaT)) {
					_animTimeStageClear += deltaT;
					// With nine or more leftovers, the next stage or game over is decided as soon
					// as the board is empty, without waiting for the bonus countdown.
					if (_starLeftNum >= 9) {
						if (update_NextStageOrNot()) {
							_stageNum.x = GDX_W;
							_stageNum.time = 2.5;
							_stage++;
							if (_stage >= 50) {
								_state = State.Victory;
							} else {
								if (_parent.getSoundSwitch()) {
									_sfxStage.play();
								}
								_state = State.Stage;
							}
						} else {
							if (_gameOver.type != 1) {
								_gameOver.type = 1;
								_gameOver.time = 2.0;
								if (_parent.getSoundSwitch()) {
									_sfxGameOver.play();
								}
							}
							_scoreTable.saveScore(_currentScore);
							_state = State.GameOver;
							saveContinueData(false, 0);
							writeContinueFile();
						}
					} else {
						// 4.1 s leaves 2.5 s after the blink, so the 1.8 s countdown has finished.
						// The final score is set from _currentScoreTmp plus the full bonus, not
						// from the countdown's last frame, so its rounding to multiples of 5 does
						// not carry over.
						if (_animTimeStageClear > 4.1) {
							_currentScore = _currentScoreTmp + PopDiamondPower.LeftScore[_starLeftNum];
							if (_currentScore >= PopDiamondPower.StageScore[_stage - 1]) {
								if (_stagePass.type != 1) {
									_stagePass.type = 1;
									_stagePass.time = 2.0;
									if (_parent.getSoundSwitch()) {
										_sfxLevelUp.play();
									}
								}
							} else {
								_stagePass.type = 0;
							}
							_starLeftNum = 0;
							_currentScoreTmp = 0;
							// _stage++ runs after the check, so the check uses the stage just
							// played; finishing stage 49 makes _stage 50 and ends in Victory.
							if (update_NextStageOrNot()) {
								_stageNum.x = GDX_W;
								_stageNum.time = 2.5;
								_stage++;
								if (_stage >= 50) {
									_state = State.Victory;
								} else {
									if (_parent.getSoundSwitch()) {
										_sfxStage.play();
									}
									_state = State.Stage;
								}
							} else {
								// The type guard makes the game-over sound and timer start once.
								// The snapshot is saved with flag 0 and written, so a later
								// session in mode 1 does not resume this finished game.
								if (_gameOver.type != 1) {
									_gameOver.type = 1;
									_gameOver.time = 2.0;
									if (_parent.getSoundSwitch()) {
										_sfxGameOver.play();
									}
								}
								_scoreTable.saveScore(_currentScore);
								_state = State.GameOver;
								saveContinueData(false, 0);
								writeContinueFile();
							}
						}
					}
				}
			}
			update_LittleStarStatus(deltaT);
			update_AddScore(deltaT);
			update_GloryTime(deltaT);
			update_ShowStagePass(deltaT);
		} // -----------------------------------------------------------
		else if (_state == State.GameOver) {
			// GameOver waits for the banner animation to run out and then shows the score table.
			if (_gameOver.time > 0)
				update_ShowGameOver(deltaT);
			else {
				_state = State.ShowingScoreTable;
			}
		}

	}

	/**
	 * Draws the frame for the current _state. Every state except Loading and ShowingScoreTable
	 * gets the board background and ad strip, and the play and stage-clear states also get the
	 * checkerboard cells. The switch then layers stars, header, effects and banners.
	 * render_drawTitle runs before render_drawAddScore in each case, because it records the
	 * landing point the flying scores head for.
	 */
	public void render() {
		SpriteBatch batch = _parent.getSpriteBatch();
		batch.setColor(1, 1, 1, 1.0f);

		if (_state == State.Loading) {
			showLoading(batch);
		} else {
			if (_state != State.Loading && _state != State.ShowingScoreTable) {
				batch.draw(_imgBoard, 0, 0, GDX_W, GDX_H);
				batch.draw(_imgAdbg, 0, GRID_B + GDX_W, GDX_W, getRegionHeight(_imgAdbg));

			}

			if (_state == State.FallIn || _state == State.Active || _state == State.LittleStar
					|| _state == State.FallDown || _state == State.StageClear) {
				// k grows by 11 per row (1 for the row plus 10 for its cells), so parity flips
				// along each row and again at the start of the next, giving a checkerboard.
				int k = 0;
				for (int i = 0; i < 10; i++) {
					k++;
					for (int j = 0; j < 10; j++) {
						k++;
						if (k % 2 == 0) {
							batch.draw(_imgGridBg1, GRID_W * j, GRID_B + GRID_W * i, GRID_W, GRID_W);
						} else {
							batch.draw(_imgGridBg2, GRID_W * j, GRID_B + GRID_W * i, GRID_W, GRID_W);
						}
					}
				}
			}
			switch (_state) {
				case InitialGems:
					// Falling_ShowStars moves the stars as well as drawing them, so the fall-in is
					// driven from render. During the intro _animTime is still before the Go end,
					// which keeps every star above the screen.
					fallstar();
					Falling_ShowStars();
					render_drawTitle();
					render_SoundMusic(batch);

					break;
				case Ready:
				case Go:
					fallstar();
					Falling_ShowStars();
					render_drawTitle();
					render_SoundMusic(batch);
					render_ShowFontTitle(batch);
					break;
				case Stage:
					fallstar();
					Falling_ShowStars();
					render_drawTitle();
					render_SoundMusic(batch);
					render_ShowGlory();
					render_ShowLittleStar();
					render_StageShow();
					render_drawAddScore();
					break;
				case FallIn:
					fallstar();
					Falling_ShowStars();
					render_drawTitle();
					render_SoundMusic(batch);
					break;
				case Active:
				case LittleStar:
				case FallDown:
					fallstar();
					Active_ShowStar();
					render_drawTitle();
					render_SoundMusic(batch);
					render_ShowGlory();
					render_ShowLittleStar();
					render_drawAddScore();
					render_ShowStagePass();
					break;
				case GameOver:
					fallstar();
					render_SoundMusic(batch);
					render_drawTitle();
					render_ShowGameOver();
					break;
				case StageClear:
					fallstar();
					render_SoundMusic(batch);
					render_ShowGlory();
					render_drawTitle();
					render_ShowStageClear();
					render_ShowStagePass();
					render_drawAddScore();
					break;
				case ShowingScoreTable:
					// The score table draws over the menu background instead of the board.
					batch.draw(_imgLoadingBg, 0, 0, GDX_W, GDX_H);
					fallstar();
					render_ShowButton();
					render_ShowScoreTable();

					break;
				default:
					render_SoundMusic(batch);
					break;
			}

		}

	}

	/**
	 * Back writes the in-memory snapshot to the file before returning to the menu, so an
	 * unfinished game can be resumed later in mode 1.
	 */
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			writeContinueFile();
			_parent.changeState("StateMenu");
		}
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	// 拖动
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Only the score-table button highlight follows a drag, and getOption_MenuButton re-reads
		// the pointer itself.
		_mousePos.x = screenX;
		_mousePos.y = screenY;
		_parent.getCamera().unproject(_mousePos);
		getOption_MenuButton();
		return false;
	}

	/**
	 * A left press runs all three handlers. Each handler checks _state, so only those for the
	 * current screen act: the buttons on the score table, and the sound and music icons plus board
	 * taps while Active.
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button == Buttons.LEFT) {
			_mousePos.x = screenX;
			_mousePos.y = screenY;
			_parent.getCamera().unproject(_mousePos);
			getOption_MenuButton();
			getOption_SoundMusic();
			getOption();
		}
		return false;
	}

	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Buttons fire on release, using the highlight set by the press or drag. Play Again sets mode
	 * 2 so the new StateGame starts a fresh game instead of resuming.
	 */
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (button == Buttons.LEFT) {
			_mousePos.x = screenX;
			_mousePos.y = screenY;
			_parent.getCamera().unproject(_mousePos);
			if (_state == State.ShowingScoreTable) {
				if (_isGoBackClicked) {
					_parent.changeState("StateMenu");
				}
				if (_isGameAgainClicked) {
					_parent.setGameMode(2);
					_parent.changeState("StateGame");
				}
			}
		}
		return false;
	}

	/**
	 * Resets the stage to 1 and all scores and timers to zero, then rolls a new random board. The
	 * constructor and resume use it.
	 */
	private void init() {
		_animTime = 0;
		_animTimeStageClear = 0;
		_animFallDownTime = 0;
		_starLeftNum = 0;
		_highscore = 0;
		_stage = 1;
		_currentScore = 0;
		_currentScoreTmp = 0;
		resetGame();
	}

	/**
	 * Restores a saved game. It clears effects and banners as resetGame does, then takes stage and
	 * score from snapshot row 0 and the colours from rows 1 to 100, where cell (i, j) is row i *
	 * 10 + j + 1. Stars start one cell above the screen for the fall-in, and cells saved as 0 stay
	 * empty.
	 */
	private void continueGame() {
		_StarArray.clear();
		_ScoreArray.clear();
		_FallStarArray.clear();
		_FallEffectArray.clear();
		_selectNum = -1;
		_scoreNum = -1;
		_starLeftNum = 0;
		_stageNum.type = 0;
		_stageNum.x = 0;
		_stageNum.y = 0;
		_stageNum.time = 0;
		_stagePass.type = 0;
		_stagePass.x = 0;
		_stagePass.y = 0;
		_gameOver.type = 0;
		_gameOver.time = 0;
		_isGameAgainClicked = false;
		_isGoBackClicked = false;
		_selectedFlag = false;
		_selectedType = 0;
		_animTimeStageClear = 0;

		_stage = _starContinueArray[0][0];
		_currentScore = _starContinueArray[0][1];
		// A stage below 1 would make StageScore[_stage - 1] index -1, so it is raised to 1.
		if (_stage < 1) {
			_stage = 1;
		}
		int i, j;
		for (i = 0; i < 11; i++) {
			_starFallSound[i] = 0;
		}

		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				_starGridArray[i][j][0] = GRID_W * i;
				_starGridArray[i][j][1] = -GRID_W;
				_starGridArray[i][j][2] = _starContinueArray[i * 10 + j + 1][2];
				_starGridArray[i][j][3] = 0;
				_starGridArray[i][j][4] = 0;
				_starGridArray[i][j][5] = 0;
				_starGridArray[i][j][6] = 0;
			}
		}
	}

	/**
	 * Clears effect lists, selection, banners, button highlights and the fall-sound latches, then
	 * rolls a new random board; stage and score are left as they are. It runs for each new stage
	 * after the banner, and from init and load.
	 */
	private void resetGame() {
		_StarArray.clear();
		_ScoreArray.clear();
		_FallStarArray.clear();
		_FallEffectArray.clear();
		_selectNum = -1;
		_selectedFlag = false;
		_selectedType = 0;
		_scoreNum = -1;
		_starLeftNum = 0;
		_stageNum.type = 0;
		_stageNum.x = 0;
		_stageNum.y = 0;
		_stageNum.time = 0;
		_stagePass.type = 0;
		_stagePass.x = 0;
		_stagePass.y = 0;
		_animTimeStageClear = 0;
		_gameOver.type = 0;
		_gameOver.time = 0;
		_isGameAgainClicked = false;
		_isGoBackClicked = false;

		for (int i = 0; i < 11; i++) {
			_starFallSound[i] = 0;
		}

		update_InitStar();

	}

	/**
	 * Builds a fresh game and returns to Loading, so the next update reassigns every resource from
	 * the AssetManager. Stage and score restart at 1 and 0.
	 */
	public void resume() {
		init();
		_state = State.Loading;
	}

	// Counts and marks connected stars of the same color
	private int selectConnected(int x, int y) {
		// Depth-first flood fill from (x, y). Each same-colour neighbour not yet marked gets mark
		// 1 and bounce 20, is counted and is expanded in turn. The caller must mark the start cell
		// first, or the fill would come back and count it. The result leaves out the start cell,
		// so a lone star returns 0 and an L of three stars returns 2.
		int counter = 0;

		if (x > 0) {
			if (_starGridArray[x - 1][y][3] == 0) {
				if (_starGridArray[x][y][2] == _starGridArray[x - 1][y][2]) {
					counter++;
					_starGridArray[x - 1][y][3] = 1;
					_starGridArray[x - 1][y][4] = 20;
					counter += selectConnected(x - 1, y);
				}
			}
		}
		if (y > 0) {
			if (_starGridArray[x][y - 1][3] == 0) {
				if (_starGridArray[x][y][2] == _starGridArray[x][y - 1][2]) {
					counter++;
					_starGridArray[x][y - 1][3] = 1;
					_starGridArray[x][y - 1][4] = 20;
					counter += selectConnected(x, y - 1);
				}
			}
		}
		if (x < 9) {
			if (_starGridArray[x + 1][y][3] == 0) {
				if (_starGridArray[x][y][2] == _starGridArray[x + 1][y][2]) {
					counter++;
					_starGridArray[x + 1][y][3] = 1;
					_starGridArray[x + 1][y][4] = 20;
					counter += selectConnected(x + 1, y);
				}
			}
		}
		if (y < 9) {
			if (_starGridArray[x][y + 1][3] == 0) {
				if (_starGridArray[x][y][2] == _starGridArray[x][y + 1][2]) {
					counter++;
					_starGridArray[x][y + 1][3] = 1;
					_starGridArray[x][y + 1][4] = 20;
					counter += selectConnected(x, y + 1);
				}
			}
		}

		return counter;
	}

	// Process selections
	private void getOption() {
		// Handles a board tap while Active: a tap on an unmarked star selects its group, and a tap
		// on a marked star pops the group. The cell comes from the unprojected pointer; at 720, a
		// tap at (200, 600) is column 2 and row (600 - 448) / 72 = 2.
		int x, y;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);

		if (_state == State.Active && _mousePos.y > GRID_B && _mousePos.y < GRID_B + GDX_W) {
			x = (int) (_mousePos.x) / GRID_W;
			y = ((int) (_mousePos.y) - GRID_B) / GRID_W;
			// The y test above keeps rows inside the board, but a tap on the right edge can give
			// column 10, hence this bound.
			if (x > 9 || y > 9) {
				return;
			}

			// Empty cells, left by pops and gravity, cannot start a selection.
			if (_starGridArray[x][y][2] == 0) {
				return;
			}

			if (_starGridArray[x][y][3] == 0) {
				if (_parent.getSoundSwitch()) {
					_sfxSelected.play();
				}
				// Clears the previous selection and bounce before the new group is marked.
				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < 10; j++) {
						_starGridArray[i][j][3] = 0;
						_starGridArray[i][j][4] = 0;
					}
				}
				_starGridArray[x][y][3] = 1;
				_starGridArray[x][y][4] = 20;
				_selectNum = selectConnected(x, y);
				// A lone star is unmarked again and nothing is selected, so single stars never
				// pop.
				if (_selectNum == 0) {
					_starGridArray[x][y][3] = 0;
					_starGridArray[x][y][4] = 0;
					return;
				}

				_selectNum++;// If we can choose, add up this
				_selectedFlag = true;
				// MathUtils.random(0, 6) includes both ends, matching the seven cases in
				// render_drawTitle.
				_selectedType = MathUtils.random(0, 6);
				_selectScoreExpandTime = 0.25;
			} else {
				// A tap on a marked star pops the group. Groups of 10 or more show a praise image
				// with type (_selectNum - 5) / 5: 10-14 stars give 1, 15-19 give 2 and 20-24 give
				// 3. Larger values are clamped to 4 when drawn.
				_selectedFlag = false;
				_selectedType = 0;
				_scoreNum = 0;
				if (_selectNum >= 10) {
					_glory.x = (x + 1) * GRID_W;
					_glory.y = GRID_W * y + GRID_B;
					_glory.type = (_selectNum - 5) / 5;
					_glory.time = 1.6f;
					_glory.status = 1;
					if (_parent.getSoundSwitch()) {
						_sfxGood.play();
					}
				}
				// Marked stars become mark 2 with countdowns 10, 20, 30 and so on, in scan order:
				// leftmost column first, top to bottom. update_StarToLittleStar therefore pops
				// them one after another.
				int k = 0;
				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < 10; j++) {
						if (_starGridArray[i][j][3] == 1) {
							k += 10;
							_starGridArray[i][j][3] = 2;// State become dead ...
							_starGridArray[i][j][4] = k;
						}
					}
				}
				_state = State.LittleStar;
				// The snapshot already counts this group's n² × 5 points (80 for 4 stars),
				// although the flying scores have not landed yet. The stage-pass check below uses
				// the same projected total.
				saveContinueData(true, _selectNum * _selectNum * 5);
				if (_currentScore + _selectNum * _selectNum * 5 >= PopDiamondPower.StageScore[_stage
						- 1]) {
					if (_stagePass.type != 1) {
						_stagePass.type = 1;
						_stagePass.time = 2.0;
						if (_parent.getSoundSwitch()) {
							_sfxLevelUp.play();
						}
					}
				} else {
					_stagePass.type = 0;
				}
			}
		}

	}

	/**
	 * Sets the two score-table button highlights from the current pointer. The band uses the same
	 * height and top as render_ShowButton, with Back on the left half and Play Again on the right,
	 * each 20 px in from its edges. A pointer outside the band clears both.
	 */
	private void getOption_MenuButton() {
		if (_state == State.ShowingScoreTable) {
			_mousePos.x = Gdx.input.getX();
			_mousePos.y = Gdx.input.getY();
			_parent.getCamera().unproject(_mousePos);

			// offset_height is the button texture's height scaled to a width of GDX_W / 2 - 40,
			// with whatever sign getRegionHeight gives for the flipped region.
			int offset_height = -(GDX_W / 2 - 40) * getRegionHeight(_imgButtonUns)
					/ _imgButtonUns.getRegionWidth();
			int offset_y = GDX_H - GDX_H * 75 / 800 - offset_height;
			if (_mousePos.y >= offset_y && _mousePos.y <= (offset_y + offset_height)) {
				if (_mousePos.x > 20 && _mousePos.x < GDX_W / 2 - 20) {
					_isGoBackClicked = true;
				} else {
					_isGoBackClicked = false;
				}
				if (_mousePos.x > (GDX_W / 2 + 20)
						&& _mousePos.x < (GDX_W - 20)) {
					_isGameAgainClicked = true;
				} else {
					_isGameAgainClicked = false;
				}
			} else {
				_isGameAgainClicked = false;
				_isGoBackClicked = false;
			}

		}
	}

	// Down
	private void update_StarPosition(double Delta) {
		// Animates the fall after a pop over 0.25 s; the 0.3 s timer set by
		// update_LittleStarStatus is cut to 0.25 on the first call. Cells with a start y in slot 6
		// or a start x in slot 5 move from there towards their grid slot, plus a small drift of up
		// to GRID_W / 40. Once the timer goes below zero, every cell is snapped to its slot and
		// its mark and start values are cleared.
		final double fall_time = 0.25;
		int i, j;
		_animFallDownTime -= Delta;
		if (_animFallDownTime > fall_time) {
			_animFallDownTime = fall_time;
		}
		if (_animFallDownTime < 0) {
			_animFallDownTime = 0;
			for (i = 0; i < 10; i++) {
				for (j = 9; j >= 0; j--) {
					_starGridArray[i][j][3] = 0;
					_starGridArray[i][j][1] = GRID_W * j + GRID_B;
					_starGridArray[i][j][0] = GRID_W * i;
					_starGridArray[i][j][5] = 0;
					_starGridArray[i][j][6] = 0;
				}
			}
			return;
		}

		for (i = 0; i < 10; i++) {
			for (j = 9; j >= 0; j--) {
				if (_starGridArray[i][j][6] != 0) {
					// At 720, a star moving from y 664 to 808 with 0.125 s left sits at 664 + 0.5
					// × 144 + 0.125 × 7.2, or 736 after truncation. Sideways moves subtract the
					// drift instead, so they lean left.
					_starGridArray[i][j][1] = (int) (_starGridArray[i][j][6] + (1.0 - _animFallDownTime / fall_time)
							* (GRID_W * j + GRID_B - _starGridArray[i][j][6]) + (fall_time - _animFallDownTime)
							* GRID_W / 10);
				}
				if (_starGridArray[i][j][5] != 0) {
					_starGridArray[i][j][0] = (int) (_starGridArray[i][j][5] + (1.0 - _animFallDownTime / fall_time)
							* (GRID_W * i - _starGridArray[i][j][5]) - (fall_time - _animFallDownTime) * GRID_W
							/ 10);
				}
			}
		}
	}

	/**
	 * Applies gravity and then closes empty columns. The first pass scans each column bottom-up,
	 * pulls the nearest star above into each empty cell (slots 0-4) and keeps its old y in slot 6
	 * as the fall start; emptyarray[i] becomes 1 for any column that holds a star. The second pass
	 * moves each later column with stars into the first empty column to its left, copying all
	 * seven slots and keeping the old x in slot 5.
	 */
	private void update_StarStatus() {
		int i, j, k, m, n;
		int[] emptyarray = new int[10];
		for (i = 0; i < 10; i++) {
			for (j = 9; j >= 0; j--) {
				if (_starGridArray[i][j][2] == 0) {// Traversing the grid, when the empty space will be above the data under the team

					for (m = j - 1; m >= 0; m--) {
						if (_starGridArray[i][m][2] != 0) {
							for (n = 0; n < 5; n++) {
								_starGridArray[i][j][n] = _starGridArray[i][m][n];
								_starGridArray[i][m][n] = 0;
							}

							_starGridArray[i][j][6] = _starGridArray[i][j][1];
							emptyarray[i] = 1;
							break;
						}
					}
				} else {
					emptyarray[i] = 1;
				}
			}
		}

		// k scans right for the next column with stars. The first pass packed stars at the bottom,
		// so copying from row 9 upward can stop at the first empty cell. The donor column is then
		// marked empty, so a later gap can take from the column after it.
		k = 0;
		for (i = 0; i < 10; i++) {
			if (emptyarray[i] == 0) {
				if (k <= i) {
					k = i;
				}
				while (true) {
					if (k < 10) {
						if (emptyarray[k] == 0) {
							k++;
						} else {
							// Vertical slice definition of a vertical empty the whole team

							for (m = 9; m >= 0; m--) {
								if (_starGridArray[k][m][2] != 0) {
									for (n = 0; n < 7; n++) {
										_starGridArray[i][m][n] = _starGridArray[k][m][n];
										_starGridArray[k][m][n] = 0;
									}
									// Because it is moved first, the object set to the moved position
									_starGridArray[i][m][5] = _starGridArray[i][m][0];
								} else {
									break;
								}
							}
							emptyarray[i] = 1;
							emptyarray[k] = 0;
							break;
						}
					}

					// No column with stars remains to the right, so the compaction is complete.
					if (k == 10) {
						return;
					}
				}
			}
		}

	}

	// Gems have become a pop-up ...
	private int update_StarToLittleStar(double Delta) {
		// Counts each popping star (mark 2) down by (int)(110 × Delta). At 60 fps that truncates
		// to 1 per call, and Active_ShowStar also takes 1 per drawn frame, so a countdown of 10
		// lasts about five frames. At zero the star launches a flying score and a flash, plays a
		// pitch-step sound and is wiped. Returns 1 if any mark-2 cell was seen on this call, and 0
		// once none are left.
		int i, j, k;
		int FallFlag = 0;

		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				if (_starGridArray[i][j][3] == 2) {
					FallFlag = 1;// Gems freshly popped out
					if (_starGridArray[i][j][4] > 0) {
						_starGridArray[i][j][4] -= (int) (110 * Delta);
					} else {
						addFlyingScore(i, j, _starGridArray[i][j][2]);
						addStarPopEffect(i, j, _starGridArray[i][j][2], 0);
						if (_parent.getSoundSwitch()) {
							// addFlyingScore has already incremented _scoreNum, so it is at
							// least 1 here. The sound pitch climbs with each pop and stays on the
							// 14th sound after that.
							if (_scoreNum <= 13) {
								_diamondClick[_scoreNum - 1].play();
							} else {
								_diamondClick[13].play();
							}
						}
						for (k = 0; k < 7; k++) {
							_starGridArray[i][j][k] = 0;
						}
					}
				}
			}
		}

		return FallFlag;
	}

	/**
	 * In LittleStar, once no popping stars remain, it starts the fall: the timer is set to 0.3 s
	 * and gravity and column compaction are applied to the data at once. FallDown then animates
	 * the result. In every state it also ages each pop flash by 10 units per second and drops
	 * those below zero.
	 */
	private void update_LittleStarStatus(double Delta) {

		if (_state == State.LittleStar) {
			if (update_StarToLittleStar(Delta) == 0) {
				_animFallDownTime = 0.3;
				update_StarStatus();
				_state = State.FallDown;

			}
		}

		for (int i = _StarArray.size() - 1; i >= 0; i--) {
			_StarArray.get(i).time -= 10 * Delta;
			if (_StarArray.get(i).time < 0) {
				_StarArray.remove(i);
			}
		}

	}

	/**
	 * (x * 2 + 1) / 2 is integer division and equals x, so px is the cell's left edge. Each entry
	 * carries the running _scoreNum, which then goes up by one, so the n pops of a group carry 0
	 * to n - 1. They land as 5, 15, 25 and so on, which sum to n² × 5 (3 stars: 5 + 15 + 25 = 45).
	 */
	private void addFlyingScore(int x, int y, int color) {
		int px = (x * 2 + 1) / 2 * GRID_W;
		int py = GRID_W * y + GRID_B;
		_ScoreArray.add(new Coord(px, py, px, py, color, _scoreNum, 1));
		_scoreNum++;
	}

	/**
	 * Each flying score has a one-second flight. When it ends, status × 10 + 5 is added to
	 * _currentScore, so the header climbs as the scores arrive rather than at the tap.
	 */
	private void update_AddScore(double Delta) {
		for (int i = _ScoreArray.size() - 1; i >= 0; i--) {
			_ScoreArray.get(i).time -= Delta;
			if (_ScoreArray.get(i).time < 0) {
				_currentScore += _ScoreArray.get(i).status * 10 + 5;
				_ScoreArray.remove(i);
			}

		}

	}

	/**
	 * Draws each flying score on the straight line from its cell (time 1) to the landing point
	 * (time 0), building the number right to left from x: a 5, then the status digits, then glyph
	 * 10 in front. A status of 12 reads 1, 2, 5 (125 points), and a status of 0 shows just the 5.
	 */
	private void render_drawAddScore() {

		SpriteBatch batch = _parent.getSpriteBatch();
		int x, y, score;
		float scale = 1;
		float num_width = scale * _imgScoreNum2[5].getRegionWidth();
		float num_height = -scale * getRegionHeight(_imgScoreNum2[5]);
		batch.setColor(1, 1, 1, 1.0f);
		for (int i = 0; i < _ScoreArray.size(); i++) {
			y = (int) (_ScoreArray.get(i).y * _ScoreArray.get(i).time + (1.0 - _ScoreArray.get(i).time)
					* _scorePosition_y);
			x = (int) (_ScoreArray.get(i).x * _ScoreArray.get(i).time + (1.0 - _ScoreArray.get(i).time)
					* _scorePosition_x);
			score = _ScoreArray.get(i).status;
			if (score == 0) {
				batch.draw(_imgScoreNum2[5], x, y, num_width, num_height);
				batch.draw(_imgScoreNum2[10], x - num_width, y, num_width, num_height);
			} else {
				if (score < 10) {
					batch.draw(_imgScoreNum2[5], x, y, num_width, num_height);
					x = (int) (x - _imgScoreNum1[5].getRegionWidth() * scale);
					batch.draw(_imgScoreNum2[score], x, y, num_width, num_height);
					batch.draw(_imgScoreNum2[10], x - num_width, y, num_width, num_height);
				} else {
					batch.draw(_imgScoreNum2[5], x, y);
					x = (int) (x - _imgScoreNum1[5].getRegionWidth() * scale);
					batch.draw(_imgScoreNum2[score % 10], x, y, num_width, num_height);
					x = (int) (x - _imgScoreNum1[5].getRegionWidth() * scale);
					batch.draw(_imgScoreNum2[score / 10], x, y, num_width, num_height);
					batch.draw(_imgScoreNum2[10], x - num_width, y, num_width, num_height);
				}
			}
		}

	}

	private void addLittleStars(int x, int y, int color, int num) {
		int px = (x * 2 + 1) / 2 * GRID_W;
		int py = GRID_W * y + GRID_B;

		for (int n = 0; n < 10; n++) {
			int dir_x = MathUtils.random(-GDX_W / 10, GDX_W / 10);
			int dir_y = MathUtils.random(-GDX_W / 5, GDX_W / 50);
			_StarArray.add(new Coord(px, py, dir_x, dir_y, color, 0, num + 20));
		}
	}

	/**
	 * Adds a one-off flash at the cell's top-left corner with a time of num + 8.
	 * render_ShowLittleStar plays it through the pe frames as that time runs down.
	 */
	private void addStarPopEffect(int x, int y, int color, int num) {
		int px = x * GRID_W;
		int py = GRID_W * y + GRID_B;
		_StarArray.add(new Coord(px, py, 0, 0, color, 0, num + 8));
	}

	/**
	 * frame_num = 11 - (int)(time × 1.5) picks one of ten frames. A flash starting at time 8 shows
	 * frame 0, and frame 9 is reached near time 1.4; below about 1.33 the frame goes past 9 and is
	 * not drawn. Frames are 80/72 of a cell and centred on it. Colour 0 entries are skipped here
	 * and colours above 5 use colour 1.
	 */
	private void render_ShowLittleStar() {
		SpriteBatch batch = _parent.getSpriteBatch();
		for (int i = _StarArray.size() - 1; i >= 0; i--) {
			int color = _StarArray.get(i).type;
			if (color > 5) {
				color = 1;
			}
			if (color != 0) {
				int frame_num = 11 - (int) (_StarArray.get(i).time * 1.5);
				if (frame_num < 0) {
					frame_num = 0;
				}
				int x = _StarArray.get(i).x - (GRID_W * 80 / 72 - GRID_W) / 2;
				int y = _StarArray.get(i).y - (GRID_W * 80 / 72 - GRID_W) / 2;
				batch.setColor(1, 1, 1, 1.0f);
				if (frame_num < 10 && frame_num >= 0) {
					batch.draw(_imgLittleStar[frame_num], x, y, (GRID_W * 80 / 72), (GRID_W * 80 / 72));
				}
				if (y > (GDX_H + 10)) {
					_StarArray.remove(i);
				}
			}
		}
	}

	/**
	 * Draws the loading backdrop and seven letters with a bump that travels across them.
	 * _bubble_circle / 8 % 10 sets the start temp_i of a seven-entry window into scale[]. As the
	 * counter grows, temp_i falls from 10 to 1, which moves the 1.2-1.4-1.2 bump from the first
	 * letter to the last, one step every 8 frames. The first loop only measures the scaled row so
	 * it can be centred.
	 */
	private void showLoading(SpriteBatch batch) {
		float scale[] = { 1, 1, 1, 1, 1, 1, 1, 1.2f, 1.4f, 1.2f, 1, 1, 1, 1, 1, 1, 1 };

		int local_x = GDX_W / 2;
		int local_y;
		int i;

		batch.draw(_imgLoadingBg, 0, 0, GDX_W, GDX_H);

		_bubble_circle++;
		if (_bubble_circle > 800) {
			_bubble_circle = 0;
		}
		int temp_i = _bubble_circle / 8 % 10;
		float scale_temp;

		temp_i = 10 - temp_i;

		for (i = 0; i < 7; i++) {
			scale_temp = scale[i + temp_i];
			local_x -= (_imgLoading[0].getRegionWidth() * scale_temp / 2);
		}
		for (i = 0; i < 7; i++) {
			scale_temp = scale[i + temp_i];
			local_y = (int) (GDX_H / 2 + getRegionHeight(_imgLoading[0]) * scale_temp);
			batch.draw(_imgLoading[i], local_x, local_y, _imgLoading[0].getRegionWidth() * scale_temp,
					-getRegionHeight(_imgLoading[0]) * scale_temp);
			local_x += (_imgLoading[0].getRegionWidth() * scale_temp);
		}

	}

	/**
	 * Rolls a random colour from 1 to 5 for every cell and clears its other slots. Each cell is
	 * [column][row] with seven slots: 0 is the x pixel, 1 the y pixel, 2 the colour (0 is empty),
	 * and 3 the mark (0 none, 1 selected, 2 popping). Slot 4 is the bounce or pop countdown, and
	 * slots 5 and 6 are the start x and y of a slide or fall. y starts one cell above the screen
	 * for the fall-in.
	 */
	public void update_InitStar() {
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				_starGridArray[i][j][0] = GRID_W * i;
				_starGridArray[i][j][1] = -GRID_W;
				_starGridArray[i][j][2] = MathUtils.random(1, 5);
				_starGridArray[i][j][3] = 0;
				_starGridArray[i][j][4] = 0;
				_starGridArray[i][j][5] = 0;
				_starGridArray[i][j][6] = 0;
			}
		}
	}

	/**
	 * Draws every non-empty cell at its pixel slots and advances the shared _selectCircle.
	 * Selected stars get a halo that pulses by up to 60 px (40 at 480, 30 at 320) and cycle three
	 * frames. A positive slot 4 is spent one per frame as a bounce of (slot 4 % 16 - 8) / 2, from
	 * -4 to +3 px. Popping stars do not bounce. The texture is centred in the cell by the same
	 * offset on both axes.
	 */
	public void Active_ShowStar() {
		int i, j;
		SpriteBatch batch = _parent.getSpriteBatch();
		_selectCircle++;
		if (_selectCircle >= 120) {
			_selectCircle = 0;
		}

		int temp_i;
		if (_selectCircle < 60) {
			temp_i = _selectCircle;
		} else {
			temp_i = 120 - _selectCircle;
		}
		int scale_size;
		if (GDX_W == 720) {
			scale_size = temp_i;
		} else if (GDX_W == 480) {
			scale_size = temp_i * 2 / 3;
		} else if (GDX_W == 320) {
			scale_size = temp_i / 2;
		} else {
			scale_size = temp_i;
		}
		int img_width_offset = (GRID_W - _imgStar[0].getRegionWidth()) / 2;
		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				if (_starGridArray[i][j][2] > 0) {
					int offset = _starGridArray[i][j][4] % 16;
					offset = (offset - 8) / 2;
					if (_starGridArray[i][j][4] > 0) {
						_starGridArray[i][j][4]--;
					} else {
						offset = 0;
					}

					if (_starGridArray[i][j][3] == 2) {
						offset = 0;
					}

					TextureRegion img;
					if (_starGridArray[i][j][3] == 1) {
						img = _imgStarS[_selectCircle / 10 % 3][_starGridArray[i][j][2] - 1];
					} else {
						img = _imgStar[_starGridArray[i][j][2] - 1];
					}
					if (_starGridArray[i][j][3] == 1) {
						batch.draw(_imgStarSBg[_starGridArray[i][j][2] - 1],
								_starGridArray[i][j][0] - scale_size / 2,
								_starGridArray[i][j][1] - scale_size / 2, GRID_W + scale_size,
								GRID_W + scale_size);
					}
					batch.draw(img, _starGridArray[i][j][0] + img_width_offset,
							_starGridArray[i][j][1] + offset + img_width_offset);

				}

			}
		}

	}

	/**
	 * Moves every star along its fall-in curve from _animTime and then draws the board. Row j
	 * starts (10 - j) × 0.08 s after the Go end, so the bottom row leads. t is squared keeping its
	 * sign, capped at 1, and turned into y = GDX_H × 2.5 × t plus a per-column offset, stopped at
	 * the row's slot. At 720, row 9 after 0.5 s has t = 0.42² ≈ 0.18, giving y ≈ 3200 × 0.18 - 148
	 * = 416, still above its slot at 1096.
	 */
	public void Falling_ShowStars() {
		int i, j;
		int[] offset = { -148, -172, -196, -148, -164, -196, -172, -180, -188, -148 };
		for (i = 0; i < 10; i++) {

			for (j = 0; j < 10; j++) {
				double t = _animTime - _animGoTime;
				t -= (10 - j) * 0.08;

				t *= Math.abs(t);
				if (t > 1.0) {
					t = 1.0;
				}
				_starGridArray[i][j][1] = (int) (GDX_H * 2 * 1.25f * t + offset[i]);
				if (_starGridArray[i][j][1] > (GRID_W * j + GRID_B)) {
					_starGridArray[i][j][1] = (GRID_W * j + GRID_B);
				}
			}
		}
		// A fall sound plays once per row, when that row lands in column 0. _starFallSound[0-9]
		// hold the latches until resetGame or continueGame clears them.
		for (j = 0; j < 10; j++) {
			if (_starGridArray[0][j][1] == (GRID_W * j + GRID_B)) {
				if (_parent.getSoundSwitch()) {
					if (_starFallSound[j] == 0) {
						_sfxFall.play();
						_starFallSound[j] = 1;
					}
				}
			}
		}
		Active_ShowStar();
	}

	/**
	 * Slides the Ready or Go word through the middle of the screen during its one-second phase.
	 * From 0 to 0.3 s it eases in from len / 2 right of centre, holds until 0.7 s, then eases out
	 * to len / 2 left of centre. Outside those windows an offset of 1000 shifts it 500 px left.
	 */
	public void render_ShowFontTitle(SpriteBatch batch) {// Text to calculate moving position
		int offset;
		double Time;
		if (_state == State.Ready) {
			Time = _animTime - _animInitTime;
			_img = _imgReady;
		} else if (_state == State.Go) {
			Time = _animTime - _animReadyTime;
			_img = _imgGo;
		} else {
			return;
		}

		int len = GDX_W / 2 + _img.getRegionWidth() / 2;

		if (Time <= 0.3 && Time > 0.0) {
			Time -= 0.3;
			offset = (int) (-(Time * Time) * len / 0.09);
		} else if (Time >= 0.7 && Time < 1.0) {
			Time -= 0.7;
			offset = (int) ((Time * Time) * len / 0.09);
		} else if (Time < 0.7 && Time > 0.3) {
			offset = 0;
		} else {
			offset = 1000;
		}

		batch.setColor(1, 1, 1, 1.0f);
		batch.draw(_img, GDX_W / 2 - _img.getRegionWidth() / 2 - offset / 2, GDX_H / 2 + getRegionHeight(_img));
	}

	/**
	 * Hit-tests the two header icons while Active, using squares of side w_sound around the icon
	 * centres. At 720 the sound icon is centred on (685, 80) and the music icon on (615, 80), each
	 * ±35 px. Sound only flips its switch, while music also starts or stops the looping track;
	 * break stops after one hit.
	 */
	public void getOption_SoundMusic() {
		int offset_len, w_sound;
		int i;
		if (GDX_W == 320) {
			w_sound = 30;
		} else {
			if (GDX_W == 720) {
				w_sound = 70;
			} else {
				w_sound = 50;
			}
		}

		// SoundOn.png SoundOff.png
		// MusicOn.png MusicOff.png
		int y_offset;
		if (GDX_W == 320) {
			y_offset = title_position_y[0];
		} else {
			y_offset = title_position_y[0] - 5;
		}

		int[][] _sMPosition = { { GDX_W - w_sound * 3 / 2, y_offset + w_sound / 2 },
				{ GDX_W - w_sound / 2, y_offset + w_sound / 2 } };
		offset_len = w_sound / 2;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);

		if (_state == State.Active) {
			for (i = 0; i < 2; i++) {
				if (Math.abs(_mousePos.x - _sMPosition[i][0]) < offset_len
						&& Math.abs(_mousePos.y - _sMPosition[i][1]) < offset_len) {
					if (i == 1) {
						_parent.setSoundSwitch(!_parent.getSoundSwitch());
					} else {
						_parent.setMusicSwitch(!_parent.getMusicSwitch());
						if (_parent.getMusicSwitch()) {
							_song.setLooping(true);
							_song.play();
						} else {
							_song.stop();
						}
					}
					break;
				}
			}

		}

	}

	/**
	 * Draws the icons where the hit test expects them: sound at GDX_W - w_sound and music one icon
	 * width further left. Both sit on title row 0, 5 px higher except at 320.
	 */
	public void render_SoundMusic(SpriteBatch batch) {
		int w_sound;
		if (GDX_W == 320) {
			w_sound = 30;
		} else {
			if (GDX_W == 720) {
				w_sound = 70;
			} else {
				w_sound = 50;
			}
		}
		int y_offset;
		if (GDX_W == 320) {
			y_offset = title_position_y[0];
		} else {
			y_offset = title_position_y[0] - 5;
		}

		if (_parent.getSoundSwitch()) {
			batch.draw(_imgSoundOn, GDX_W - w_sound, y_offset);
		} else {
			batch.draw(_imgSoundOff, GDX_W - w_sound, y_offset);
		}

		if (_parent.getMusicSwitch()) {
			batch.draw(_imgMusicOn, GDX_W - w_sound * 2, y_offset);
		} else {
			batch.draw(_imgMusicOff, GDX_W - w_sound * 2, y_offset);
		}

	}

	/**
	 * Runs the praise timer down and lifts the image 5 px per update call, so its rise speed
	 * follows the frame rate. When less than one frame's time is left, type 0 hides it.
	 */
	public void update_GloryTime(double delta) {
		if (_glory.type > 0) {
			if (_glory.time >= delta) {
				_glory.time -= delta;
			} else {
				_glory.type = 0;
				_glory.time = 0;
			}
			_glory.y -= 5;
		}
	}

	/**
	 * Fades the praise image over its last second, with alpha equal to the remaining time capped
	 * at 1. The image is centred on _glory.x but kept inside the screen. Type is clamped to 4
	 * here, so groups of 25 or more share the last image.
	 */
	public void render_ShowGlory() {
		SpriteBatch batch = _parent.getSpriteBatch();
		if (_glory.type > 0) {
			float filter;
			int x;
			if (_glory.type > 4) {
				_glory.type = 4;
			}
			filter = (float) _glory.time;
			if (filter > 1.0) {
				filter = 1.0f;
			} else {
				if (filter < 0) {
					filter = 0;
				}
			}
			x = _glory.x - _imgGlory[_glory.type - 1].getRegionWidth() / 2;
			if (x < 0) {
				x = 0;
			}
			if (x > (GDX_W - _imgGlory[_glory.type - 1].getRegionWidth())) {
				x = GDX_W - _imgGlory[_glory.type - 1].getRegionWidth();
			}
			batch.setColor(1, 1, 1, filter);
			batch.draw(_imgGlory[_glory.type - 1], x, _glory.y + getRegionHeight(_imgGlory[_glory.type - 1]));
		}

	}

	// To calculate the location
	public void render_ShowScoreTable() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int img_width_offset, offset_x, offset_y;
		String str_cs, str_hi;
		int rank_num, i;
		offset_x = 20;
		offset_y = 40;
		if (GDX_W == 720) {
			rank_num = 12;
			img_width_offset = 30;
		} else {
			rank_num = 6;
			img_width_offset = 10;
		}

		batch.setColor(1, 1, 1, 1.0f);
		batch.draw(_imgScoreTableTitle, GDX_W / 2 - _imgScoreTableTitle.getRegionWidth() / 2, offset_y);
		offset_y -= getRegionHeight(_imgScoreTableTitle) * 1.5;
		batch.setColor(1, 1, 1, 0.25f);
		batch.draw(_imgScoreBg, offset_x, offset_y, GDX_W / 2 - 30, GDX_W / 3 - offset_x);
		batch.draw(_imgScoreBg, GDX_W / 2 + 10, offset_y, GDX_W / 2 - 30, GDX_W / 3 - offset_x);
		batch.setColor(1, 1, 1, 1.0f);
		batch.draw(_imgFontThisGame, GDX_W / 4 - _imgFontThisGame.getRegionWidth() / 2, offset_y
				+ img_width_offset);
		batch.draw(_imgFontBest, GDX_W * 3 / 4 - _imgFontBest.getRegionWidth() / 2, offset_y
				+ img_width_offset);
		if (GDX_W == 720) {
			img_width_offset += 20;
		}

		str_cs = "" + _currentScore;
		int w = (str_cs.length()) * _imgScoreNum0[0].getRegionWidth();
		offset_x = GDX_W / 4 - w / 2;
		for (i = 0; i < str_cs.length(); i++) {
			// Scores are drawn one character at a time; the characters '0' to '9' map straight to
			// glyph slots 0-9.
			int c = str_cs.charAt(i) - '0';
			batch.draw(_imgScoreNum0[c], offset_x, offset_y + img_width_offset
					- getRegionHeight(_imgFontThisGame) * 2);
			offset_x += _imgScoreNum0[0].getRegionWidth();
		}
		str_hi = "" + _scoreTable.readHighScore();
		w = (str_hi.length()) * _imgScoreNum0[0].getRegionWidth();
		offset_x = GDX_W * 3 / 4 - w / 2;
		for (i = 0; i < str_hi.length(); i++) {
			int c = str_hi.charAt(i) - '0';
			batch.draw(_imgScoreNum0[c], offset_x, offset_y + img_width_offset
					- getRegionHeight(_imgFontThisGame) * 2);
			offset_x += _imgScoreNum0[0].getRegionWidth();
		}

		offset_y = (int) (offset_y + GDX_W / 3 - 30 - getRegionHeight(_imgFontLocalRank) * 0.8);

		batch.draw(_imgFontLocalRank, GDX_W / 2 - _imgFontLocalRank.getRegionWidth() / 2, offset_y);
		offset_y = (int) (offset_y - getRegionHeight(_imgFontLocalRank) * 1.2);
		batch.setColor(1, 1, 1, 0.25f);
		batch.draw(_imgScoreBg, 18, offset_y, GDX_W - 36, GDX_H - offset_y - GDX_H * 72 / 800
				+ getRegionHeight(_imgButtonUns));
		batch.setColor(1, 1, 1, 1.0f);
		_scoreTable.draw_local_rank(50 + 10, offset_y + 15, GDX_W - 60, rank_num);

	}

	/**
	 * Draws Back and Play Again as two buttons across the bottom, each GDX_W / 2 - 44 wide with a
	 * 22 px margin. The pressed texture is used while a button is highlighted. Labels are centred
	 * at a quarter and three quarters of the width, on the geometry getOption_MenuButton tests.
	 */
	public void render_ShowButton() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_height, offset_y, offset_x;

		offset_x = 22;
		offset_height = -(GDX_W / 2 - 40) * getRegionHeight(_imgButtonUns) / _imgButtonUns.getRegionWidth();
		offset_y = GDX_H - GDX_H * 75 / 800 - offset_height;

		if (_isGoBackClicked) {
			_img = _imgButtonSel;
		} else {
			_img = _imgButtonUns;
		}
		batch.draw(_img, offset_x, offset_y, GDX_W / 2 - 44, offset_height);

		if (_isGameAgainClicked) {
			_img = _imgButtonSel;
		} else {
			_img = _imgButtonUns;
		}
		batch.draw(_img, GDX_W / 2 + offset_x, offset_y, GDX_W / 2 - 44, offset_height);

		offset_y += (getRegionHeight(_imgFontBack) + offset_height) / 2;
		batch.draw(_imgFontBack, GDX_W / 4 - _imgFontBack.getRegionWidth() / 2, offset_y);
		batch.draw(_imgFontStartGame, GDX_W * 3 / 4 - _imgFontStartGame.getRegionWidth() / 2, offset_y);

	}

	/**
	 * Centres _imgFontJiangLi, the digits and _imgFontFen on title row 3, raising the digits by
	 * half the height difference so they line up with the words. ext_add must not be negative,
	 * because each character indexes a glyph.
	 */
	public void render_ShowStageAddScore(int ext_add) {

		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_y_local, w;
		String str;

		str = "" + ext_add;
		offset_y_local = (getRegionHeight(_imgFontJiangLi) - getRegionHeight(_imgScoreNum1[5])) / 2;
		w = (str.length()) * _imgScoreNum1[0].getRegionWidth() + _imgFontJiangLi.getRegionWidth()
				+ _imgFontFen.getRegionWidth();
		w = (GDX_W - w) / 2;
		batch.draw(_imgFontJiangLi, w, title_position_y[3]);
		w += _imgFontJiangLi.getRegionWidth();
		for (int i = 0; i < str.length(); i++) {
			batch.draw(_imgScoreNum1[str.charAt(i) - '0'], w, title_position_y[3] - offset_y_local);
			w += _imgScoreNum1[0].getRegionWidth();
		}
		batch.draw(_imgFontFen, w, title_position_y[3]);
	}

	// The last score results and also to appear
	public void render_ShowStageClear() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int img_width_offset;
		img_width_offset = (GRID_W - _imgStar[0].getRegionWidth()) / 2;

		if (_animTimeStageClear <= _AllSelectTime) {
			int s = (int) (_animTimeStageClear * 3) % 2;
			_selectCircle++;
			if (_selectCircle >= 120) {
				_selectCircle = 0;
			}

			int temp_i;
			temp_i = _selectCircle / 10;

			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 10; j++) {
					batch.setColor(1, 1, 1, 1.0f);
					if (_starGridArray[i][j][2] > 0) {
						TextureRegion img;
						if (s == 1) {
							img = _imgStar[_starGridArray[i][j][2] - 1];
						} else {
							img = _imgStarS[temp_i % 3][_starGridArray[i][j][2] - 1];
						}
						batch.draw(img, _starGridArray[i][j][0] + img_width_offset,
								_starGridArray[i][j][1] + img_width_offset);
						// _starFallSound[10] makes the select sound play once each time the board
						// switches to the normal frames, not once per star.
						if (s == 1) {
							if (_starFallSound[10] == 0) {
								if (_parent.getSoundSwitch()) {
									_sfxSelected.play();
									_starFallSound[10] = 1;
								}
							}
						} else {
							_starFallSound[10] = 0;
						}
					}

				}
			}
			render_ShowStageAddScore(PopDiamondPower.LeftScore[_starLeftNum]);

		} else if (_animTimeStageClear > _AllSelectTime + 0.2) {
			if (_starLeftNum > 9) {
				_starLeftNum = 9;
			}
			int ext_add;
			// For a bonus of 2000, at 2.7 s ext_add is 2000 - 2000 × 0.9 / 1.8 = 1000. It is
			// floored to a multiple of 5 and reaches 0 at 3.6 s.
			ext_add = (int) (PopDiamondPower.LeftScore[_starLeftNum] - PopDiamondPower.LeftScore[_starLeftNum]
					* (_animTimeStageClear - 1.8) / 1.8);
			if (ext_add <= 0) {
				ext_add = 0;
			}
			ext_add = ext_add / 5 * 5;
			render_ShowStageAddScore(ext_add);
			// _currentScore is rebuilt from _currentScoreTmp on every frame rather than added to,
			// so a long frame cannot push it past the final total.
			_currentScore = _currentScoreTmp + PopDiamondPower.LeftScore[_starLeftNum] - ext_add;

		} else {
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 10; j++) {
					batch.setColor(1, 1, 1, 1.0f);
					if (_starGridArray[i][j][2] > 0) {
						// Leftover stars are counted here, during render. Only the first nine play
						// a sound, and the count is capped at 9 as an index into LeftScore.
						if (_starGridArray[i][j][4] <= 0) {
							_starLeftNum++;
							if (_parent.getSoundSwitch() && _starLeftNum <= 9) {
								_diamondClick[_starLeftNum - 1].play();
							}
							addStarPopEffect(i, j, _starGridArray[i][j][2], 0);
							for (int k = 0; k < 7; k++) {
								_starGridArray[i][j][k] = 0;
							}
						} else {
							batch.draw(_imgStar[_starGridArray[i][j][2] - 1],
									_starGridArray[i][j][0] + img_width_offset, _starGridArray[i][j][1]
											+ img_width_offset);
						}
					}
				}
			}

			if (_starLeftNum > 9) {
				_starLeftNum = 9;
			}
			render_ShowStageAddScore(PopDiamondPower.LeftScore[_starLeftNum]);
		}

		render_ShowLittleStar();

	}

	/**
	 * Moves the stage banner's anchor x over its 2.5 s life. In the first 0.5 s it falls along a
	 * parabola from 2 × GDX_W to GDX_W / 2, stays at the centre until 0.5 s remain, and then falls
	 * to 0. Once time has gone negative it is reset to 0 on the next call.
	 */
	public void update_StageShow(double delta) {
		if (_stageNum.time >= 0) {
			_stageNum.time -= delta;
		} else {
			_stageNum.time = 0;
		}
		if (_stageNum.time >= 2.0) {
			_stageNum.x = (int) (GDX_W * (_stageNum.time - 1.5) * (_stageNum.time - 1.5) * 2);
		} else if (_stageNum.time > 0.5) {
			_stageNum.x = GDX_W / 2;
		} else {
			_stageNum.x = (int) (GDX_W * _stageNum.time * _stageNum.time * 2);
		}

	}

	/**
	 * Draws _imgFontDi, the stage digits and _imgFontGuan, then the target line, from the anchor.
	 * The left edge is x - w × (1 - x / GDX_W), so the text is centred at x = GDX_W / 2 and lies
	 * fully off the left edge at x = 0. The target line uses 1.5 × x - GDX_W / 4 and so moves
	 * faster, but it reaches the centre at the same moment.
	 */
	public void render_StageShow() {
		SpriteBatch batch = _parent.getSpriteBatch();
		int k;
		String str;
		str = "" + _stage;
		int w = str.length() * _imgScoreNum0[0].getRegionWidth() + _imgFontDi.getRegionWidth()
				+ _imgFontGuan.getRegionWidth();
		float offset_x = 1 - (float) _stageNum.x / GDX_W;
		offset_x = _stageNum.x - w * offset_x;
		batch.draw(_imgFontDi, offset_x, GDX_H * 2 / 5);
		offset_x += _imgFontDi.getRegionWidth();
		for (int i = 0; i < str.length(); i++) {
			batch.draw(_imgScoreNum0[str.charAt(i) - '0'], offset_x, GDX_H * 2 / 5);
			offset_x += _imgScoreNum0[0].getRegionWidth();
		}
		batch.draw(_imgFontGuan, offset_x, GDX_H * 2 / 5);

		int score;
		// The target shown is this stage's share: StageScore is compared with the running
		// _currentScore, so later stages show the difference from the previous entry.
		if (_stage == 1) {
			score = PopDiamondPower.StageScore[_stage - 1];
		} else {
			score = PopDiamondPower.StageScore[_stage - 1] - PopDiamondPower.StageScore[_stage - 2];
		}

		String str_score = "" + score;
		w = str_score.length() * _imgScoreNum0[0].getRegionWidth() + _imgFontMubiao.getRegionWidth();

		offset_x = 1 - (float) _stageNum.x / GDX_W;
		offset_x = _stageNum.x * 1.5f - GDX_W / 4 - w * offset_x;
		batch.draw(_imgFontMubiao, offset_x, GDX_H / 2);
		offset_x += _imgFontMubiao.getRegionWidth();
		for (int i = 0; i < str_score.length(); i++) {
			k = (str_score.charAt(i) - '0');
			if (k > 9) {
				k = 0;
			}
			batch.draw(_imgScoreNum0[k], offset_x, GDX_H / 2);
			offset_x += _imgScoreNum0[0].getRegionWidth();
		}
	}

	/**
	 * Spends each leftover's countdown at 1000 per second and reports whether the board is empty.
	 * The stars themselves are removed by render_ShowStageClear when their countdown reaches 0.
	 */
	public boolean update_StageClear(double delta) {
		int i, j;
		boolean allclear_flag = true;

		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				if (_starGridArray[i][j][2] != 0) {
					allclear_flag = false;
					if (_starGridArray[i][j][4] > 0) {
						_starGridArray[i][j][4] -= (int) (1000 * delta);
					} else {
						_starGridArray[i][j][4] = 0;
					}
				}
			}
		}

		return allclear_flag;
	}

	/**
	 * Prepares stage clear. _currentScoreTmp becomes the score plus every flying score still in
	 * flight (status × 10 + 5 each), and each leftover star gets mark 2 and a removal countdown.
	 * The countdowns reuse k, so they start at that pending total and step 180 apart, and once k
	 * passes 1800 it is held at 1980. With nothing pending, leftovers go at 0, 0.18 and 0.36 s and
	 * so on.
	 */
	public void update_StageClearInit() {
		int i, j, k = 0;
		_starLeftNum = 0;
		for (i = _ScoreArray.size() - 1; i >= 0; i--) {
			k += _ScoreArray.get(i).status * 10 + 5;
		}
		_currentScoreTmp = _currentScore + k;
		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				if (_starGridArray[i][j][2] == 0) {
					for (int t = 0; t < 7; t++) {
						_starGridArray[i][j][t] = 0;
					}
				} else {
					if (k > 1800) {
						k = 1980;
					}
					_starGridArray[i][j][3] = 2;
					_starGridArray[i][j][4] = k;
					k += 180;
				}
			}
		}
	}

	/**
	 * True when the running score has reached StageScore for the stage currently being played.
	 */
	public boolean update_NextStageOrNot() {
		return _currentScore >= PopDiamondPower.StageScore[_stage - 1];
	}

	/**
	 * Looks for any two equal non-empty neighbours. The 9 × 9 loop checks each cell against the
	 * one to its right and the one below, and the two extra loops cover column 9 downward and row
	 * 9 rightward. Empty cells are skipped, and a non-empty colour never equals 0.
	 */
	public boolean Check_CanMoveOrNot() {
		int i, j;
		for (i = 0; i < 9; i++) {
			for (j = 0; j < 9; j++) {
				if (_starGridArray[i][j][2] == 0) {
					continue;
				}
				if (_starGridArray[i][j][2] == _starGridArray[i + 1][j][2]
						|| _starGridArray[i][j][2] == _starGridArray[i][j + 1][2]) {
					return true;
				}
			}
		}
		for (j = 0; j < 9; j++) {
			if (_starGridArray[9][j][2] != 0) {
				if (_starGridArray[9][j][2] == _starGridArray[9][j + 1][2]) {
					return true;
				}
			}
		}
		for (i = 0; i < 9; i++) {
			if (_starGridArray[i][9][2] != 0) {
				if (_starGridArray[i][9][2] == _starGridArray[i + 1][9][2]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws the pass banner with status as its alpha in percent and dir_x, dir_y as its size.
	 */
	public void render_ShowStagePass() {
		if (_stagePass.type > 0) {
			SpriteBatch batch = _parent.getSpriteBatch();
			batch.setColor(1, 1, 1, _stagePass.status / 100.0f);
			batch.draw(_imgStagePass, _stagePass.x, _stagePass.y, _stagePass.dir_x, _stagePass.dir_y);
			batch.setColor(1, 1, 1, 1.0f);
		}

	}

	/**
	 * Animates the stage-pass banner over 2 s. From 2.0 to 1.5 s its size goes from 2.75 times to
	 * its natural size by t² - 1.25, while alpha rises from 50 % to 100 %. It holds centred until
	 * 1.0 s, then slides to the top right, 5 px from the edge, beside the stage label on row 1. At
	 * 0 it stays there, since type is not cleared here. All three layout branches compute the same
	 * values.
	 */
	public void update_ShowStagePass(double deltaT) {
		int size_x, size_y, target_y;
		if (GDX_W == 720) {
			size_x = (int) (215 * img_scale);
			size_y = (int) (56 * img_scale);
			target_y = title_position_y[1] - getRegionHeight(_imgFontDi) + 5;
		} else if (GDX_W == 480) {
			size_x = (int) (215 * img_scale);
			size_y = (int) (56 * img_scale);
			target_y = title_position_y[1] - getRegionHeight(_imgFontDi) + 5;
		} else {
			size_x = (int) (215 * img_scale);
			size_y = (int) (56 * img_scale);
			target_y = title_position_y[1] - getRegionHeight(_imgFontDi) + 5;
		}

		if (_stagePass.type > 0) {
			if (_stagePass.time > 0) {
				_stagePass.time -= deltaT;
			}
			if (_stagePass.time >= 1.5) {
				_stagePass.dir_x = (int) (((_stagePass.time * _stagePass.time)
						- 1.25)
						* size_x);
				_stagePass.dir_y = (int) (((_stagePass.time * _stagePass.time)
						- 1.25)
						* size_y);
				_stagePass.x = (GDX_W - _stagePass.dir_x) / 2;
				_stagePass.y = (GDX_H - _stagePass.dir_y) / 2;
				_stagePass.status = (int) ((2.5 - _stagePass.time) * 100);
			} else if (_stagePass.time >= 1.0) {
				_stagePass.dir_x = size_x;
				_stagePass.dir_y = size_y;
				_stagePass.x = (GDX_W - _stagePass.dir_x) / 2;
				_stagePass.y = (GDX_H - _stagePass.dir_y) / 2;
				_stagePass.status = 100;
			} else {
				if (_stagePass.time < 0) {
					_stagePass.time = 0;
				}
				_stagePass.status = 100;
				_stagePass.dir_x = size_x;
				_stagePass.dir_y = size_y;
				_stagePass.x = (int) (((GDX_W - size_x) / 2) * _stagePass.time + (GDX_W - _stagePass.dir_x - 5) * (1.0 - _stagePass.time));
				_stagePass.y = (int) (((GDX_H - size_y) / 2) * _stagePass.time + target_y * (1.0 - _stagePass.time));
			}

		}
	}

	/**
	 * Same pattern for the game-over banner at a fixed 369 × 57 size. From 2.0 to 1.5 s it shrinks
	 * from 2.75 times its size while alpha rises from 0 to 100 %, and it holds centred until 0.5
	 * s. Then x moves from the centre to -369 × 16 × 0.25 = -1476, off the left edge.
	 */
	public void update_ShowGameOver(double delta) {
		if (_gameOver.type > 0) {
			if (_gameOver.time > 0) {
				_gameOver.time -= delta;
			} else {
				_gameOver.time = 0;
			}
			if (_gameOver.time >= 1.5) {
				_gameOver.dir_x = (int) (((_gameOver.time * _gameOver.time) - 1.25) * 369f);
				_gameOver.dir_y = (int) (((_gameOver.time * _gameOver.time) - 1.25) * 57f);
				_gameOver.x = (GDX_W - _gameOver.dir_x) / 2;
				_gameOver.y = (GDX_H - _gameOver.dir_y) / 2;
				_gameOver.status = (int) (200f * (2 - _gameOver.time));
			} else if (_gameOver.time >= 0.5) {
				_gameOver.dir_x = 369;
				_gameOver.dir_y = 57;
				_gameOver.x = (GDX_W - _gameOver.dir_x) / 2;
				_gameOver.y = (GDX_H - _gameOver.dir_y) / 2;
				_gameOver.status = 100;
			} else {
				if (_gameOver.time < 0) {
					_gameOver.time = 0;
				}
				_gameOver.status = 100;
				_gameOver.dir_x = 369;
				_gameOver.dir_y = 57;
				_gameOver.y = (GDX_H - _gameOver.dir_y) / 2;
				_gameOver.x = (int) ((GDX_W - _gameOver.dir_x) * _gameOver.time - _gameOver.dir_x * 16
						* (0.5 - _gameOver.time) * (0.5 - _gameOver.time));
			}
		}
	}

	public void render_ShowGameOver() {
		if (_gameOver.type > 0) {
			SpriteBatch batch = _parent.getSpriteBatch();
			batch.setColor(1, 1, 1, _gameOver.status / 100.0f);
			batch.draw(_imgGameOver, _gameOver.x, _gameOver.y, _gameOver.dir_x, _gameOver.dir_y);
			batch.setColor(1, 1, 1, 1.0f);
		}
	}

	/**
	 * Draws the header: the stored best on row 0, the right-aligned stage label and the target on
	 * row 1, and the centred current score on row 2. While a group is selected it also draws
	 * _selectNum, _imgFontKe, the points and _imgFontFen on row 3. Numbers are drawn digit by
	 * digit from the top power of ten: for 1234, loop_i is 4, the loop draws 1, 2 and 3, and the
	 * final % 10 gives 4.
	 */
	public void render_drawTitle() {
		int offset_x, tmp_his, pos;
		SpriteBatch batch = _parent.getSpriteBatch();
		offset_x = 10;
		tmp_his = _highscore;
		int loop_i = 1;
		int num_w = _imgScoreNum0[0].getRegionWidth();
		int num_h = -getRegionHeight(_imgScoreNum0[0]);
		while (tmp_his >= 10) {
			loop_i++;
			tmp_his /= 10;
		}

		batch.draw(_imgFontZuigao, offset_x, title_position_y[0]);
		offset_x += _imgFontZuigao.getRegionWidth();
		tmp_his = _highscore;
		batch.setColor(1, 1, 1, 1.0f);
		for (pos = loop_i - 1; pos > 0; pos--) {
			batch.draw(_imgScoreNum0[tmp_his / (int) Math.pow(10, pos)], offset_x, title_position_y[0]);
			tmp_his %= (int) Math.pow(10, pos);
			offset_x = (offset_x + num_w);
		}
		batch.draw(_imgScoreNum0[_highscore % 10], offset_x, title_position_y[0]);

		// The stage label is right-aligned 10 px from the edge and widened by one digit for stages
		// 10 and up.
		offset_x = GDX_W - 10 - _imgFontDi.getRegionWidth() - _imgFontGuan.getRegionWidth() - num_w;
		if (_stage >= 10) {
			offset_x -= num_w;
		}
		batch.draw(_imgFontDi, offset_x, title_position_y[1]);
		offset_x += _imgFontDi.getRegionWidth();
		if (_stage >= 10) {
			batch.draw(_imgScoreNum0[_stage / 10], offset_x, title_position_y[1]);
			offset_x += num_w;
			batch.draw(_imgScoreNum0[_stage % 10], offset_x, title_position_y[1]);
			offset_x += num_w;
		} else {
			batch.draw(_imgScoreNum0[_stage % 10], offset_x, title_position_y[1]);
			offset_x += num_w;
		}
		batch.draw(_imgFontGuan, offset_x, title_position_y[1]);
		loop_i = 1;
		tmp_his = PopDiamondPower.StageScore[_stage - 1];
		while (tmp_his >= 10) {
			loop_i++;
			tmp_his /= 10;
		}
		offset_x = 10;
		batch.draw(_imgFontMubiao, offset_x, title_position_y[1]);
		offset_x += _imgFontMubiao.getRegionWidth();
		tmp_his = PopDiamondPower.StageScore[_stage - 1];
		for (pos = loop_i - 1; pos > 0; pos--) {
			batch.draw(_imgScoreNum0[tmp_his / (int) Math.pow(10, pos)], offset_x, title_position_y[1]);
			tmp_his %= (int) Math.pow(10, pos);
			offset_x = offset_x + num_w;
		}
		batch.draw(_imgScoreNum0[PopDiamondPower.StageScore[_stage - 1] % 10], offset_x, title_position_y[1]);

		// Row 2's y here, and below the x after the leading digits, become the landing point for
		// flying scores.
		_scorePosition_y = title_position_y[2];

		tmp_his = _currentScore;

		loop_i = 1;
		while (tmp_his >= 10) {
			loop_i++;
			tmp_his /= 10;
		}
		num_w = _imgScoreNum1[5].getRegionWidth();
		num_h = -getRegionHeight(_imgScoreNum1[5]);
		offset_x = _imgFontDangqian.getRegionWidth() + loop_i * num_w;
		offset_x = (GDX_W - offset_x) / 2;
		batch.draw(_imgFontDangqian, offset_x, title_position_y[2]);
		offset_x += _imgFontDangqian.getRegionWidth();
		int offset_y_local = (getRegionHeight(_imgFontDangqian) - getRegionHeight(_imgScoreNum1[5])) / 2;
		tmp_his = _currentScore;
		for (pos = loop_i - 1; pos > 0; pos--) {
			batch.draw(_imgScoreNum1[tmp_his / (int) Math.pow(10, pos)], offset_x, title_position_y[2]
					- offset_y_local);
			tmp_his %= (int) Math.pow(10, pos);
			offset_x += num_w;
		}
		_scorePosition_x = offset_x;
		batch.draw(_imgScoreNum1[_currentScore % 10], offset_x, title_position_y[2] - offset_y_local);

		if (_selectedFlag && _selectNum > 1) {
			// scale1 grows from 0 at the tap to 0.25 × 7 / 1.5 ≈ 1.17 just before the timer ends,
			// then drops to exactly 1 when the timer hits 0, giving a small overshoot. For 4 stars
			// the line reads 4 and 80; str first joins both numbers only to measure the width.
			float scale1 = (0.25f - (float) _selectScoreExpandTime) * 7.0f;
			if (_selectScoreExpandTime == 0) {
				scale1 = 1.5f;
			}
			scale1 /= 1.5f;
			int s = _selectNum * _selectNum * 5;
			String str;
			str = "" + _selectNum + s;
			int w = str.length() * num_w + _imgFontKe.getRegionWidth() + _imgFontFen.getRegionWidth();
			int k;
			int h = title_position_y[3];
			float h_scale = 1;
			// _selectedType decides whether the width used for centring, the glyph height and the
			// baseline follow scale1. Glyph widths always scale.
			switch (_selectedType) {
				case 0:
					w *= scale1;
					break;
				case 1:
					w *= scale1;
					h_scale = scale1;
					break;
				case 2:
					h_scale = scale1;
					break;
				case 3:
					w *= scale1;
					h = (int) (title_position_y[3] + ((scale1 - 1.0f) * getRegionHeight(_imgFontFen) / 2.0f));
					break;
				case 4:

					h = (int) (title_position_y[3] + ((scale1 - 1.0f) * getRegionHeight(_imgFontFen) / 2.0f));
					break;
				case 5:
					w = (int) (w * scale1 * 2) - w;
					break;
				case 6:
					w = (int) (w * scale1 * 2) - w;
					h = (int) (title_position_y[3] + ((scale1 - 1.0f) * getRegionHeight(_imgFontFen) / 2.0f));
					break;
			}

			w = (GDX_W - w) / 2;
			str = "" + _selectNum;
			for (pos = 0; pos < str.length(); pos++) {
				k = (str.charAt(pos) - '0');
				batch.draw(_imgScoreNum1[k], w, h - offset_y_local, num_w * scale1, num_h * h_scale);
				w = (int) (w + num_w * scale1);
			}

			batch.draw(_imgFontKe, w, h, _imgFontKe.getRegionWidth() * scale1, -getRegionHeight(_imgFontKe)
					* h_scale);
			w = (int) (w + _imgFontKe.getRegionWidth() * scale1);
			str = "" + s;
			for (pos = 0; pos < str.length(); pos++) {
				k = (str.charAt(pos) - '0');
				batch.draw(_imgScoreNum1[k], w, h - offset_y_local, num_w * scale1, num_h * h_scale);
				w = (int) (w + num_w * scale1);
			}
			batch.draw(_imgFontFen, w, h, _imgFontFen.getRegionWidth() * scale1, -getRegionHeight(_imgFontFen)
					* h_scale);
		}
	}

	/**
	 * Spawns and draws the drifting background sparkles. While fewer than 10 are alive, each call
	 * has about a 4 % chance (97-100 out of 0-100) to start one near the upper left, or else a
	 * second roll for the upper right. Each sparkle lives 200-1000 calls; its velocity is jittered
	 * on every call and it moves by a tenth of that velocity. It is called from render, so speed
	 * and spawn rate follow the frame rate.
	 */
	public void fallstar() {
		int x, y, offset_x, offset_y, type, status;
		SpriteBatch batch = _parent.getSpriteBatch();
		if (_FallEffectArray.size() < 10) {
			// Randomly spawn a flying star
			if (MathUtils.random(0, 100) > 96) {
				x = GDX_W * 2 / 10;
				y = GDX_H * 2 / 10;
				offset_x = MathUtils.random(-30, 30);
				offset_y = MathUtils.random(-20, 20);
				type = MathUtils.random(0, 5);
				status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type, status, 0));
			} else if (MathUtils.random(0, 100) > 96) {
				x = GDX_W * 9 / 10;
				y = GDX_H * 3 / 10;
				offset_x = MathUtils.random(-20, 20);
				offset_y = MathUtils.random(-30, 30);
				type = MathUtils.random(0, 5);
				status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type, status, 0));
			}
		}

		for (int i = _FallEffectArray.size() - 1; i >= 0; i--) {
			_FallEffectArray.get(i).dir_x -= MathUtils.random(-5, 5);
			_FallEffectArray.get(i).dir_y -= MathUtils.random(-3, 3);
			_FallEffectArray.get(i).x -= _FallEffectArray.get(i).dir_x / 10;
			_FallEffectArray.get(i).y -= _FallEffectArray.get(i).dir_y / 10;
			_FallEffectArray.get(i).status--;
			if (_FallEffectArray.get(i).status <= 0) {
				_FallEffectArray.remove(i);
			} else {
				int j = _FallEffectArray.get(i).type;
				if (j >= 6 || j < 0) {
					j = 0;
				}
				batch.draw(_imgEffectStar[j], _FallEffectArray.get(i).x, _FallEffectArray.get(i).y);
			}
		}
	}

	/**
	 * In mode 1 only, loads the saved game from the external history file. The first star
	 * element's x, y and type give stage, score and the unfinished flag. The second element's type
	 * is a string with one colour digit per cell, in snapshot order. A file with only the first
	 * element makes scores.get(1) throw, and the catch keeps the values already read. Any failure
	 * is printed and leaves the rest as it was.
	 */
	public void readContinueFile() {
		if (_parent.getGameMode() == 1) {
			int k;

			XmlReader reader = new XmlReader();
			try {
				if (Gdx.files.external("data/sys/zqgamepopdiamond/history.xml").exists()) {
					XmlReader.Element root = reader.parse(Gdx.files.external("data/sys/zqgamepopdiamond/history.xml"));

					Array<XmlReader.Element> scores = root.getChildrenByNameRecursively("star");

					XmlReader.Element score = scores.get(0);
					_starContinueArray[0][0] = Integer.parseInt(score.getAttribute("x"));
					_starContinueArray[0][1] = Integer.parseInt(score.getAttribute("y"));
					_starContinueArray[0][2] = Integer.parseInt(score.getAttribute("type"));

					String str_type = scores.get(1).getAttribute("type");
					for (int i = 0; i < str_type.length() && i < 100; i++) {
						k = str_type.charAt(i) - '0';
						_starContinueArray[i + 1][2] = k;
					}

					// Stage and score are taken now, so the header is right during the intro; the
					// board waits for continueGame after the stage banner.
					_stage = _starContinueArray[0][0];
					if (_stage < 1) {
						_stage = 1;
					}
					_currentScore = _starContinueArray[0][1];

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// Status, cur stage score, past data

	public void saveContinueData(boolean flag, int add_score) {
		// Row 0 of _starContinueArray holds the stage, the score plus add_score, and the flag.
		// Rows 1-100 hold each cell's colour, cell (i, j) at row i * 10 + j + 1, so cell (3, 4)
		// lands in row 35.
		int i, j;
		// This updates only the in-memory snapshot; writeContinueFile writes it. A true flag marks
		// an unfinished board for mode 1 to restore.
		if (flag) {
			_starContinueArray[0][2] = 1;
		} else {
			_starContinueArray[0][2] = 0;
		}
		_starContinueArray[0][0] = _stage;
		_starContinueArray[0][1] = _currentScore + add_score;

		for (i = 0; i < 10; i++) {
			for (j = 0; j < 10; j++) {
				_starContinueArray[i * 10 + j + 1][2] = _starGridArray[i][j][2];
			}

		}

	}

	/**
	 * Writes the snapshot as a stars element. With flag 1 it holds a header star (x = stage, y =
	 * score, type 1) and a second star whose type is the 100 colour digits; with flag 0 it holds
	 * one all-zero star. The file is overwritten each time and the XML is echoed to standard
	 * output. Errors are printed and otherwise ignored.
	 */
	public void writeContinueFile() {
		try {
			StringWriter writer = new StringWriter();
			XmlWriter xml = new XmlWriter(writer);
			xml.element("stars");

			String str_type = "";
			// Colours are single digits from 0 to 5, so the string is exactly 100 characters and
			// readContinueFile can read one character per cell.
			for (int i = 0; i < 100; i++) {
				str_type = str_type + _starContinueArray[i + 1][2];
			}

			if (_starContinueArray[0][2] == 1) {

				xml.element("star").attribute("x", "" + _starContinueArray[0][0])
						.attribute("y", "" + _starContinueArray[0][1]).attribute("type", 1).pop();

				xml.element("star").attribute("x", "0").attribute("y", "0").attribute("type", str_type)
						.pop();
			} else {
				xml.element("star").attribute("x", "0").attribute("y", "0").attribute("type", "0").pop();
			}
			xml.pop();

			FileHandle file = Gdx.files.external("data/sys/zqgamepopdiamond/history.xml");
			file.writeString(writer.toString(), false);
			System.out.println(writer.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
