package br.com.lanriza;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import br.com.lanriza.database.DataBase;

import java.util.Locale;

/**
 * Holds the game's fixed tuning values and every size derived from the display. getInstance()
 * returns null until init() has run, while the static sound, music and first-launch flags work
 * without an instance.
 */
public final class Global {
	
	private static final String   PREFS_DIFFICULTY = "PREFS_DIFFICULTY";
	private static       Global   sInstance        = null;
	private static       boolean  sFirstLaunch;
	private static       boolean  sEnableMusic;
	private static       boolean  sEnableSound;
	
	public  static final String   ADMOB_PUBLISHER_ID = "a1507784d28c065";
    public  static final boolean  AMAZON             = false;
	
	public         final float    START_DELAY;
	public         final float    STRONG_CONTACT_VELOCITY;
	public         final float    FLASH_MAIN_DURATION;
	public         final float    FLASH_FADE_IN_DURATION;
	public         final float    FLASH_FADE_OUT_DURATION;
	public         final float    SCORE_UPDATE_RATE;
	public         final float    MENU_FADE_IN_DURATION;
	public         final float    MENU_FADE_OUT_DURATION;
	public         final float    ACTIVITY_FADE_IN_DURATION;
	public         final float    ACTIVITY_FADE_OUT_DURATION;
	public         final float    ACTIVITY_DELAY_BEFORE_FADE_IN;
	public         final boolean  SPLASH_ENABLED;
	public         final float    SPLASH_DELAY_FIRST;
	public         final float    SPLASH_DELAY_MID;
	public         final float    SPLASH_DELAY_LAST;
	public         final float    SPLASH_DELAY_FADE_IN;
	public         final float    SPLASH_DELAY_FADE_OUT;
	public         final float    ICON_MIN_SCALE;
	public         final int      WALLS_MIN;
	public         final int      SHAPE_HEIGHT;
	public         final float    DELAY_AFTER_FIRST_IMPULSE;
	public         final float    OPPOSITE_IMPULSES_MAX;
	public         final float    OPPOSITE_IMPULSES_INTERVAL;
	public         final float    FIRST_IMPULSE_CONST;
	public         final float    FIRST_OPPOSITE_IMPULSE_CONST;
	public         final float    LAST_OPPOSITE_IMPULSE_CONST;
	public         final float    FIRE_PARTICLE_MIN_VELOCITY;
	public         final float    BALL_LINEAR_DAMPING;
	public         final int      MIN_BLUE_ICON_INTERVAL;                                     // Menor intervalo(ms) de ícones azuis na tela ao mesmo tempo.
	public         final int      ACTIVITY_RANKING;
	
	private        Difficulty     mDifficulty;	
	public         final int      DISPLAY_WIDTH;
	public         final int      DISPLAY_HEIGHT;
	public         final int      SPLASH_WIDTH;
	public         final int      SPLASH_HEIGHT;
	public         final int      GAME_ICON_SIZE;
	public         final int      GAME_ICON_BACKGROUND_SIZE;
	public         final int      SHINY_STAR_BACKGROUND_SIZE;
	public         final int      FLOOR_HEIGHT;
	public         final int      FLOOR_WIDTH;
	public         final int      ROOF_HEIGHT;
	public         final int      ROOF_WIDTH;
	public         final int      SHAPE_WIDTH;
	public         final int      SHAPE_MARGIN;
	public         final int      FIRST_WALL_POS_X_NORMAL;
	public         final int      FIRST_WALL_POS_X_EASY;
	public         final int      FLAG_SIZE;
	public         final int      CHECK_BOX_SIZE;
	public         final int      PAUSE_CHECK_BOX_SIZE;
	public         final int      MENU_VIEW_SPRITE_SIZE;
	public         final int      GPLUS_SPRITE_SIZE;
	public         final int      DIFFICULTY_VIEW_SPRITE_DISTANCE_BETWEEN;
	public         final int      DIFFICULTY_VIEW_SPRITE_FIRST_POS_X;
	public         final int      MENU_VIEW_SPRITE_POS_Y;
	public         final int      CREDITS_VIEW_FIRST_TEXT_Y;
	public         final int      LOGO_WIDTH;
	public         final int      LOGO_HEIGHT;
	public         final int      LOGO_X;
	public         final int      LOGO_Y;
	public         final int      SONG_BACKGROUND_SPRITE_WIDTH;
	public         final int      SONG_BACKGROUND_SPRITE_HEIGHT;
	public         final int      SONG_SPRITE_WIDTH;
	public         final int      SONG_SPRITE_HEIGHT;
	public         final int      SONG_NEXT_SPRITE_WIDTH;
	public         final int      SONG_NEXT_SPRITE_HEIGHT;
	public         final int      ICON_SIZE;
	public         final float    ICON_MARGIN;
	public         final float    ICON_VERTICAL_MARGIN;
	public         final int      BACK_ICON_SIZE;
	public         final int      MENU_CONTENT_TEXT_SIZE;
	public         final int      MENU_TITLE_TEXT_SIZE;
	public         final int      MENU_SUB_TITLE_TEXT_SIZE;
	public         final int      MENU_VIEW_TEXT_SIZE;
	public         final int      DEFAULT_BIG_TEXT_SIZE;
	public         final int      DEFAULT_MEDIUM_TEXT_SIZE;
	public         final int      DEFAULT_TINY_TEXT_SIZE;
	public         final int      SCORE_TEXT_SIZE;
	public         final int      PAUSE_TEXT_SIZE;
	public         final int      ARROW_HEIGHT;
	public         final int      ARROW_WIDTH;
	public         final int      MULTIPLIER_TEXT_SIZE;
	public         final int      DIFFICULTY_TEXT_SIZE;
	public         final int      NEW_RECORD_TEXT_SIZE;
	public         final int      NOTIFICATION_TEXT_SIZE;
	public         final int      PLUS_SCORE_TEXT_SIZE;
	public         final int      SHINY_STAR_TEXT_SIZE;
	public         final int      BALL_SIZE;
	/**
	 * These cannon fields are the only non-final sizes, so they can be changed after construction.
	 * The values computed from them, such as CANNON_BASE_Y, are not recalculated when they change.
	 */
	public               int      CANNON_HEIGHT;
	public               int      CANNON_WIDTH;
	public               int      CANNON_BASE_WIDTH;
	public               int      CANNON_BASE_HEIGHT;
	public               int      CANNON_BASE_X;
	public               int      CANNON_BASE_Y;
	public         final int      BALL_INITIAL_Y;
	public         final int      GAME_ICON_MINIATURE_SIZE;
	public         final int      BALL_SHIELD_SIZE;
	public         final int      FIRE_PARTICLE_SIZE;
	public         final int      FIRE_SPRITE_SIZE;
	public         final int      EXPLOSION_PARTICLE_SIZE;
	public         final int      ICON_PARTICLE_SIZE;
	public         final float    FIRE_PARTICLE_MAX_VELOCITY;
	public         final float    BALL_FALL_SPEED;
	public         final int      WALL_A_WIDTH;
	public         final int      WALL_A_HEIGHT;
	public         final int      WALL_B_WIDTH;
	public         final int      WALL_B_HEIGHT;
	public         final int      WALL_C_WIDTH;
	public         final int      WALL_C_HEIGHT;
	public         final int      WALL_FRAGMENT_A_WIDTH;
	public         final int      WALL_FRAGMENT_A_HEIGHT;
	public         final int      WALL_FRAGMENT_B_WIDTH;
	public         final int      WALL_FRAGMENT_B_HEIGHT;
	public         final int      WALL_FRAGMENT_C_WIDTH;
	public         final int      WALL_FRAGMENT_C_HEIGHT;
	public         final int      GIFTIZ_LOGO_SIZE;
	public         final int      GIFTIZ_BADGE_SIZE;
	/**
	 * Order matters. DISPLAY_WIDTH and DISPLAY_HEIGHT must be set before any getDisplayWidth() or
	 * getDisplayHeight() call, because those read the fields and would see 0 before assignment,
	 * making every size 0.
	 */
	private                       Global(Context pContext) {
		START_DELAY                   = 0.75f;
		STRONG_CONTACT_VELOCITY       = 0.2f;
		FLASH_MAIN_DURATION           = 0.7f;
		FLASH_FADE_IN_DURATION        = 0.3f;
		FLASH_FADE_OUT_DURATION       = 0.3f;
		SCORE_UPDATE_RATE             = 0.1f;
		MENU_FADE_IN_DURATION         = 0.5f;
		MENU_FADE_OUT_DURATION        = 0.5f;
		ACTIVITY_FADE_IN_DURATION     = 0.3f;
		ACTIVITY_FADE_OUT_DURATION    = 0.3f;
		ACTIVITY_DELAY_BEFORE_FADE_IN = 0.0f;
		SPLASH_ENABLED			      = true;
		SPLASH_DELAY_FIRST            = 1.0f;
		SPLASH_DELAY_MID              = 3.0f;
		SPLASH_DELAY_LAST             = 1.0f;
		SPLASH_DELAY_FADE_IN          = 1.5f;
		SPLASH_DELAY_FADE_OUT         = 1.5f;
		ICON_MIN_SCALE                = 0.7f;
		WALLS_MIN                     = 12;
		SHAPE_HEIGHT                  = 0;
		/*
		 * Tempo (em segundos) que o primeiro impulso do canhao dura.
		 */
		DELAY_AFTER_FIRST_IMPULSE     = 1.0f;
		/*
		 * Número máximo de impulsos contrários ao primeiro disparo do canhão.
		 * Um número alto aumentará a distância percorrida pela bola. Seus valores
		 * não são necessariamente inteiros.
		 */
		OPPOSITE_IMPULSES_MAX         = 4.0f;
		/*
		 * Tempo(em segundos), que leva para iniciar um impulso contrário após outro.
		 */
		OPPOSITE_IMPULSES_INTERVAL    = 0.1225f;
		/*
		 * Constante para definir a força do primeiro disparo do canhão.
		 */
		FIRST_IMPULSE_CONST           = 2.0f;
		/*
		 * Constante porcentual para definir a força do primeiro impulso contrário ao disparo.
		 * Faz com que a bola seja movida para o lado oposto ao disparo. Quanto mais alto for
		 * esse valor, menos distante vai a bola ir.
		 */
		FIRST_OPPOSITE_IMPULSE_CONST  = 0.15f;
		/*
		 * A força dos impulsos perto do último serão cada vez mais fracos, e isto fará com
		 * que a bola retorne a uma pequena área em frente ao canhão.
		 */
		LAST_OPPOSITE_IMPULSE_CONST   = 0.06f;
		FIRE_PARTICLE_MIN_VELOCITY    = 0.0f;
		BALL_LINEAR_DAMPING           = 0.5f;
		// 10000 ms, so at least 10 seconds apart.
		MIN_BLUE_ICON_INTERVAL        = 10000;
		/*
		 * Activity que aparecera apos fechar o jogo quando o usuario aperta no icone
		 * de ranking
		 * Setar para 0 caso deseje mostrar o Menu principal
		 * Setar para 1 caso deseje mostrar a Janela de Histórico de jogadas
		 * Setar para 2 caso deseje mostrar a Janela de Recordes
		 * Setar para 3 caso deseje mostrar a Janela de Upgrades ao final do jogo
		 */
		ACTIVITY_RANKING = 0;
		// save() writes back whatever loadConfig() left in the static flags. If no stored config
		// exists, that is the defaults, so the database always ends up holding a full config row.
		loadConfig(DataBase.getInstance());                  // Deve ser chamado aqui!!! Não alterar
		setLanguage();										 // Deve ser chamado aqui!!! Não alterar
		// Escolha a lingua de acordo com o locale do dispositivo.
		// Linguas disponíveis: Inglês(padrão) e Português
		save(DataBase.getInstance());					     // Salva a opção selecionada
		// -----------------------------------------------------
		mDifficulty     = Difficulty.values()[CommonPrefs.getInt(pContext, PREFS_DIFFICULTY, 0)];		
		// -----------------------------------------------------
		Display display = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width is always the longer side, so the layout is landscape whatever the rotation. For
        // example, a 720x1280 portrait report gives DISPLAY_WIDTH 1280 and DISPLAY_HEIGHT 720.
        // Equal sides take the else branch with the same result.
        if (display.getWidth() > display.getHeight()) {
        	DISPLAY_WIDTH  = display.getWidth();
        	DISPLAY_HEIGHT = display.getHeight();
        }else {
        	DISPLAY_WIDTH  = display.getHeight();
        	DISPLAY_HEIGHT = display.getWidth();
        }
		// -----------------------------------------------------		
		SPLASH_WIDTH               = (int) getDisplayWidth(85);
		// 2:1 splash at 85% of width; at 1280x720 this gives 1088x544.
		SPLASH_HEIGHT              = (int) ((float) SPLASH_WIDTH * 0.5f);
		
		GAME_ICON_SIZE             = (int) getDisplayHeight(8);	
		// Icon sizes use 8% of height; at 720 the icon is 57, its background 85 and the star
		// background 114.
		GAME_ICON_BACKGROUND_SIZE  = (int) ((float) GAME_ICON_SIZE * 1.5f);
        SHINY_STAR_BACKGROUND_SIZE = (int) ((float) GAME_ICON_SIZE * 2.0f);
        /*
         * Dimensões necessárias para o chão.
         */
        FLOOR_HEIGHT               = (int) getDisplayHeight(7);
        FLOOR_WIDTH                = (int) getDisplayWidth(50);
        /*
         * Dimensões necessárias para o forro.
         */
        ROOF_HEIGHT                = (int) getDisplayHeight(7);
        ROOF_WIDTH                 = (int) getDisplayWidth(50);
        /*
         * Dimensões necessárias para os círculos obstáculos.
         */
        SHAPE_WIDTH                = (int) getDisplayWidth(1000);
        // Truncated first, then negated; at 720, 7.2 becomes 7 and then -7. The negative sign
        // moves CANNON_BASE_Y down and BALL_INITIAL_Y up.
        SHAPE_MARGIN               = (int) getDisplayHeight(1) * -1;
        // Three display widths in; easy mode uses the same value.
        FIRST_WALL_POS_X_NORMAL    = (int) getDisplayWidth(300);
        FIRST_WALL_POS_X_EASY      = FIRST_WALL_POS_X_NORMAL;
        /*
         * Dimensões para as bandeiras dos paises no menu principal.
         */
        FLAG_SIZE                  = (int) getDisplayHeight(19);
        /*
         * Dimensões para os CheckBox no menu principal.
         */        
        CHECK_BOX_SIZE             = (int) getDisplayHeight(14);
        /*
         * Dimensões para os CheckBox na janela de pausa.
         */
        PAUSE_CHECK_BOX_SIZE       = (int) getDisplayHeight(14);
        /*
         * Dimensões para os cadeados e medalhas na janela de dificuldades.
         * No caso das medalhas, também serão usadas dimensões parecidas no
         * menu para trocar a música de fundo.
         */
        MENU_VIEW_SPRITE_SIZE               = (int) getDisplayHeight(30);
        /*
         * Dimensões para os botões do Google Play Games Services.
         */
        GPLUS_SPRITE_SIZE                   = (int) getDisplayHeight(22);
        DIFFICULTY_VIEW_SPRITE_DISTANCE_BETWEEN = (int) getDisplayWidth(16.5f);
        // Centers two MENU_VIEW_SPRITE_SIZE sprites with a gap between them, so it must come after
        // that size is set. At 1280x720: (1280 - (211 + 2*216)) / 2 = 318, using integer division.
        DIFFICULTY_VIEW_SPRITE_FIRST_POS_X  = (DISPLAY_WIDTH - (DIFFICULTY_VIEW_SPRITE_DISTANCE_BETWEEN + MENU_VIEW_SPRITE_SIZE*2)) / 2;
        MENU_VIEW_SPRITE_POS_Y              = (int) getDisplayHeight(25);
        /*
         * Dimensões para os textos do menu de créditos.
         */
        CREDITS_VIEW_FIRST_TEXT_Y           = (int) getDisplayHeight(50);
        /*
         * Dimensões e posições para para o logo da empresa
         * responsável pelo jogo na tela de introdução.
         */
        LOGO_WIDTH                 = (int) getDisplayWidth(80);
        // At 1280x720 the logo is 1024x345 and LOGO_X is 128. LOGO_Y is (504 - 345) * 0.3,
        // truncated to 47. It becomes negative if LOGO_HEIGHT exceeds 70% of the height.
        LOGO_HEIGHT                = (int) ((float) LOGO_WIDTH * 0.3375f);
        LOGO_X                     = (DISPLAY_WIDTH - LOGO_WIDTH)/2;
        LOGO_Y                     = (int) (((getDisplayHeight(70) - LOGO_HEIGHT)) * 0.3f);
        /*
         * Dimensões dos componentes no menu de escolha de música.
         * Tamanho do botão para trocar a música de fundo e das barras de música.
         */
        SONG_BACKGROUND_SPRITE_WIDTH  = (int) getDisplayWidth(45);
        SONG_BACKGROUND_SPRITE_HEIGHT = (int) getDisplayHeight(15);
        // Song sprites scale from the 576x108 background at 1280x720, giving 63x75 for the bar and
        // 201x97 for the next button.
        SONG_SPRITE_WIDTH             = (int) ((float)SONG_BACKGROUND_SPRITE_WIDTH * 0.11f);
        SONG_SPRITE_HEIGHT            = (int) ((float)SONG_BACKGROUND_SPRITE_HEIGHT * 0.7f);
        SONG_NEXT_SPRITE_WIDTH        = (int) ((float)SONG_BACKGROUND_SPRITE_WIDTH * 0.35f);
        SONG_NEXT_SPRITE_HEIGHT       = (int) ((float)SONG_BACKGROUND_SPRITE_HEIGHT * 0.9f);
        /*
         * Dimensões para ícones.
         */
        ICON_SIZE         = (int) ((getDisplayHeight(25)+getDisplayWidth(20))/2);
        // The margins stay float and are not truncated like the sizes.
        ICON_MARGIN       = getDisplayWidth(10);
        ICON_VERTICAL_MARGIN = getDisplayHeight(6.25f);
        /*
         * Dimensões do ícone 'Voltar'.
         */
        BACK_ICON_SIZE                = (int) getDisplayHeight(22);
        /*
         * Dimensões para textos.
         */
        MENU_CONTENT_TEXT_SIZE        = (int) getDisplayHeight(5);
        MENU_TITLE_TEXT_SIZE          = (int) getDisplayHeight(10);
        MENU_SUB_TITLE_TEXT_SIZE      = (int) getDisplayHeight(6);
        MENU_VIEW_TEXT_SIZE           = (int) getDisplayHeight(5);
        DEFAULT_BIG_TEXT_SIZE         = (int) getDisplayHeight(6);	
        // From a big size of 43 at 720: medium is 38.7, truncated to 38, and tiny is 21 by integer
        // division.
        DEFAULT_MEDIUM_TEXT_SIZE      = (int) ((float) DEFAULT_BIG_TEXT_SIZE * 0.9f);
        DEFAULT_TINY_TEXT_SIZE        = DEFAULT_BIG_TEXT_SIZE / 2;
        SCORE_TEXT_SIZE               = (int) getDisplayHeight(7.5f);
        PAUSE_TEXT_SIZE               = (int) getDisplayHeight(6);
        /*
         * Dimensões que setas gradientes que aparecem para virar a
         * direção do cano.
         */
        ARROW_HEIGHT                  = (int) getDisplayHeight(10);
        // The arrow keeps a fixed 2:1 ratio.
        ARROW_WIDTH                   = ARROW_HEIGHT * 2;
        /*
         * Dimensões para a string que aumenta o multiplicador.
         */
        MULTIPLIER_TEXT_SIZE            = (int) getDisplayHeight(6);
        /*
         * Dimensões para a string informando a dificuldade
         * atual do jogo quando uma partida está rodando.
         */
        DIFFICULTY_TEXT_SIZE            = (int) getDisplayHeight(3);
        /*
         * Dimensões para a string informando que um recorde do usuário foi
         * quebrado durante a partida.
         */
        NEW_RECORD_TEXT_SIZE            = (int) getDisplayHeight(12);
        /*
         * Dimensões para a string para eventos que aparecem no meio da tela.
         */
        NOTIFICATION_TEXT_SIZE          = (int) getDisplayHeight(12);
        /*
         * Dimensões para a string do score que aparece acima da bola.
         */
        PLUS_SCORE_TEXT_SIZE            = (int) getDisplayHeight(6);
        /*
         * Dimensões da string que aparece indicando quantas estrelas iridescentes
         * o usuário acabou de produzir.
         */
        SHINY_STAR_TEXT_SIZE            = (int) getDisplayHeight(8);
        /*
         * Dimensao da bola, cano e particulas.
         */
        BALL_SIZE = (int) getDisplayHeight(5.6f);
        // Chain from the ball size at 1280x720: ball 40, cannon 60x220, base 246x102.
        CANNON_HEIGHT               = (int) ((float) BALL_SIZE * 1.5f);
        // The double literal makes this multiply in double before truncation.
        CANNON_WIDTH                = (int) ((float) CANNON_HEIGHT * 3.6809);
        CANNON_BASE_WIDTH           = (int) ((float) CANNON_WIDTH * 1.12f);
        CANNON_BASE_HEIGHT          = (int) ((float) CANNON_HEIGHT * 1.7f);
        CANNON_BASE_X               = (int) getDisplayWidth(5);
        // At 1280x720: (720 - 102) + 7 - 50 = 575, using FLOOR_HEIGHT 50 and SHAPE_MARGIN -7.
        CANNON_BASE_Y               = (DISPLAY_HEIGHT - CANNON_BASE_HEIGHT) - SHAPE_MARGIN - FLOOR_HEIGHT;
        // At 1280x720: (720 - 50) - 7 - 120 = 543.
        BALL_INITIAL_Y              = ((DISPLAY_HEIGHT - FLOOR_HEIGHT) + SHAPE_MARGIN) - (BALL_SIZE * 3);
        GAME_ICON_MINIATURE_SIZE    = (int) ((float) GAME_ICON_SIZE * 0.8f);
        BALL_SHIELD_SIZE            = (int) ((float) BALL_SIZE * 1.4f);
        FIRE_PARTICLE_SIZE          = (int) ((float) BALL_SIZE * 1.2f);
        FIRE_SPRITE_SIZE            = (int) ((float) BALL_SIZE * 1.5f);
        EXPLOSION_PARTICLE_SIZE     = (int) ((float) BALL_SIZE * 1.2f);
        ICON_PARTICLE_SIZE          = (int) ((float) BALL_SIZE * 1.5f);
        // Negative, with a magnitude of 20% of height; -144 at 720.
        FIRE_PARTICLE_MAX_VELOCITY  = getDisplayHeight(20) * -1.0f;
        BALL_FALL_SPEED             = getDisplayHeight(4.5f);
        /*
         * Dimensoes das paredes, solidos e fragmentos.
         */ 
        WALL_A_WIDTH                = (int) getDisplayWidth(8);
        WALL_A_HEIGHT               = (int) getDisplayHeight(25);
        WALL_B_WIDTH                = (int) getDisplayWidth(10);
        WALL_B_HEIGHT               = (int) getDisplayHeight(30);
        // Square, and based on height rather than width; 115 at 720.
        WALL_C_WIDTH                = (int) getDisplayHeight(16);
        WALL_C_HEIGHT               =  WALL_C_WIDTH;
        // From 115: fragment A is 38x38, and B and C are 76x38.
        WALL_FRAGMENT_A_WIDTH       = WALL_C_HEIGHT / 3;
        WALL_FRAGMENT_A_HEIGHT      = WALL_C_HEIGHT / 3;
        WALL_FRAGMENT_B_WIDTH       = (int) ((double) WALL_C_HEIGHT * 0.666);
        WALL_FRAGMENT_B_HEIGHT      = WALL_FRAGMENT_A_HEIGHT;
        WALL_FRAGMENT_C_WIDTH       = WALL_FRAGMENT_B_WIDTH;
        WALL_FRAGMENT_C_HEIGHT      = WALL_FRAGMENT_B_HEIGHT;
        /*
         * Dimensões do logo e do selo do Giftiz.
         */
        GIFTIZ_LOGO_SIZE = (int) getDisplayHeight(20);
        // 40% of the logo; 144 gives 57.
        GIFTIZ_BADGE_SIZE = (int) ((float)GIFTIZ_LOGO_SIZE * 0.4f);
	}
	
	/**
	 * Percentage of DISPLAY_HEIGHT, where 100 is the full height. The result is a float, and
	 * callers truncate it with (int).
	 */
	public float getDisplayHeight(float pPercentage) {
		return (float) DISPLAY_HEIGHT * (pPercentage / 100.0f);
	}
	
	public float getDisplayWidth(float pPercentage) {
		return (float) DISPLAY_WIDTH * (pPercentage / 100.0f);
	}
	
	/**
	 * The in-memory value changes at once, but the preference is written later on the UI thread.
	 * Difficulty is stored as its ordinal, so reordering the enum constants changes what saved
	 * values mean.
	 */
	public void setDifficulty(final Difficulty pDifficulty, Activity pActivity) {
		mDifficulty = pDifficulty;
		pActivity.runOnUiThread(new Runnable() {
			public void run() {
				CommonPrefs.savePrefs(pActivity, PREFS_DIFFICULTY, pDifficulty.ordinal());
			}
		});
	}
	
	public Difficulty getDifficulty() {
		return mDifficulty;
	}
	
	/**
	 * Resets to the defaults first (not first launch, sound on, music on), which also apply when
	 * the database or its config is null. The config must hold at least three entries, in the same
	 * order saveConfig() takes them. Boolean.valueOf gives true only for "true" in any case;
	 * anything else, including null, gives false.
	 */
	public static void loadConfig(DataBase pDataBase) {
		sFirstLaunch = false;
		sEnableSound = true;
		sEnableMusic = true;
		 if (pDataBase != null) {
             String[] config = pDataBase.loadConfig();
             if (config != null) {
                 sFirstLaunch = Boolean.valueOf(config[0]);
                 sEnableSound = Boolean.valueOf(config[1]);
                 sEnableMusic = Boolean.valueOf(config[2]);
             }
		 }
	}
	
	public static void setLanguage() {
		// getDisplayLanguage() names the language in the default locale's own language, hence the
		// English and both Portuguese spellings. Anything else falls back to English.
		String language = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if (language.equals("portugues") || language.equals("português") || language.equals("portuguese")) {
			Strings.setLanguage("portuguese");
		}else {
			Strings.setLanguage("english");
		}
	}
	
	/**
	 * Does nothing when there is no database.
	 */
	public static void save(DataBase pDataBase) {
		if (pDataBase != null) {
            pDataBase.saveConfig(sFirstLaunch, sEnableSound, sEnableMusic);
		}
	}
	
	    public static boolean isFirstLaunch() {
		return sFirstLaunch;
	}

	public static void setFirstLaunch(boolean pFirstLaunch) {
		Global.sFirstLaunch = pFirstLaunch;
	}

	public static boolean isMusicEnabled() {
		return sEnableMusic;
	}

	public static void enableMusic(boolean pEnableMusic) {
		Global.sEnableMusic = pEnableMusic;
	}

	public static boolean isSoundEnabled() {
		return sEnableSound;
	}

	public static void enableSound(boolean pEnableSound) {
		Global.sEnableSound = pEnableSound;
	}

	/**
	 * Each call builds a new instance, rereading the display and the stored difficulty and
	 * re-running loadConfig() and save().
	 */
	public static void init(Context pContext) {
		sInstance = new Global(pContext);
	}
	
	public static Global getInstance() {
		return sInstance;
	}
}
