/*
 * Holds the game's fixed bilingual texts as static LangString constants, along with a language
 * index that every caller shares. setLanguage sets that index from a language name, and
 * getLanguageIndex reports it. The constants are built once when the class loads and are never
 * reassigned. Several entries carry angle-bracket tokens, '\n' line breaks or pipe-separated
 * layouts, and their exact spelling has to match in both languages.
 */
package br.com.lanriza;

/**
 * Table of every on-screen text. Each entry lists the English text first and the Portuguese
 * second, and sLangIndex chooses between them.
 */
public class Strings{
    /**
     * MUSIC is a pipe-delimited block that both credit texts share, so the track titles and their
     * link fields read the same in either language. Inside the block, '||' starts each new track
     * and the fields after a title hold one or more links. The block begins with '||', and
     * CREDITS_TEXT appends it right after its heading. The result reads 'MUSIC||' followed by the
     * first title, which leaves an empty field between the heading and the first track.
     */
    private static final String MUSIC = "||Niki Kofman - Maelstrom VIP|http://www.youtube.com/user/NKofman"
    									+"||Kraddy - Android Porn|http://www.kraddyodaddy.com/"  				
    									+"||David Fau - Draconian Taste|http://www.youtube.com/freemetalsongs"
    									+"|http://www.youtube.com/bestplugins",
    									
    									TESTERS = "|Bruno Teixeira Castro|Diego Ramos Vieira"
    											+"|Eduardo Pinto Rocha|Gustavo Melo Farias"
    											+"|Igor Nunes Barros|Caio Mendes Prado"
    											+"|Vitor Campos Lopes|";
    
    /**
     * Matches the two texts passed to every entry below and the two values setLanguage can assign.
     * A third language would need a third text in every entry and a new branch in setLanguage.
     */
    public static final int LANG_COUNT = 2;
    /**
     * Static, so one value covers the whole process. It starts at 0, so English is in effect until
     * setLanguage runs, and setLanguage only ever assigns 0 or 1.
     */
    private static int sLangIndex = 0;
    /**
     * Each entry is a static final object created once at class load, so every screen that reads
     * the same constant gets the same pair of texts.
     */
    public static final LangString PLAY = new LangString("Play", "Jogar");
    public static final LangString ACHIEVEMENTS = new LangString("Achievements", "Conquistas");
    public static final LangString HELP = new LangString("Help", "Ajuda");
    public static final LangString GAME_OVER = new LangString("Game Over", "Fim de Jogo");
    public static final LangString SCOREBOARD = new LangString("Scoreboard", "Ranking");
    public static final LangString GAME_MODE = new LangString("Game Mode", "Modo de Jogo");
    public static final LangString CLASSIC = new LangString("Classic", "Clássico");
    /**
     * The two texts of an entry may be identical, as here and in NORMAL, but each entry still
     * passes both.
     */
    public static final LangString ARCADE = new LangString("Arcade", "Arcade");
    public static final LangString DIFFICULTY = new LangString("Difficulty", "Dificuldade");
    public static final LangString EASY = new LangString("Easy", "Fácil");
    /**
     * Same English text as EASY, but the Portuguese text is written without the accent. The two
     * are separate constants, so editing one does not change the other.
     */
    public static final LangString EASY_X = new LangString("Easy", "Facil");
    public static final LangString NORMAL = new LangString("Normal", "Normal");
    public static final LangString CHANGE = new LangString("Change", "Alterar");
    public static final LangString SCOREBOARD_GLOBAL = new LangString("Global", "Global");
    public static final LangString SCOREBOARD_LOCAL = new LangString("Local", "Local");
    public static final LangString SCOREBOARD_TITLE_LOCAL = new LangString("Local Scoreboard", "Ranking local");
    public static final LangString SCOREBOARD_TITLE_GLOBAL = new LangString("Global Scoreboard", "Ranking global");
    public static final LangString BACK = new LangString("Back", "Voltar");
    public static final LangString EXIT = new LangString("Exit", "Sair");
    public static final LangString CREDITS = new LangString("Credits", "Créditos");
    /**
     * Like EASY_X, this repeats the English text of CREDITS and differs only by an unaccented
     * Portuguese text.
     */
    public static final LangString CREDITS_MENU = new LangString("Credits", "Creditos");
    public static final LangString CREDITS_TEXT_GAME_BY = new LangString("Game by", "Um jogo de");
    /**
     * Identical in both languages, because the credited name is not translated.
     */
    public static final LangString CREDITS_TEXT_AUTHOR = new LangString("Rafael Moura", "Rafael Moura");
    public static final LangString CREDITS_TEXT_ENGINE = new LangString("Engine", "Engine");
    public static final LangString CREDITS_TEXT_ANDENGINE = new LangString("AndEngine", "AndEngine");
    public static final LangString CREDITS_TEXT_PHYSICS = new LangString("Physics", "Física");
    public static final LangString CREDITS_TEXT_BOX2D = new LangString("Box2D", "Box2D");
    public static final LangString OPTIONS_SOUND = new LangString("Sound", "Áudio");
    public static final LangString OPTIONS_VIBRATION = new LangString("Vibration", "Vibração");
    public static final LangString OPTIONS_LANGUAGE = new LangString("Language", "Idioma");
    public static final LangString NEW_RECORD = new LangString("New record!", "Novo recorde!");
    public static final LangString HOW_TO_PLAY_TITLE = new LangString("How to play", "Como jogar");
    /**
     * Has no '\n' in either language, so it is stored as a single line, unlike DIFFICULTY_SWITCH
     * below.
     */
    public static final LangString HOW_TO_PLAY_MESSAGE = new LangString("It's simple, just tap anywhere on the screen to lift the ball and dodge the obstacles.",
    							"O jogo é simples, toque em qualquer lugar da tela para controlar a bola e desviar dos obstáculos.");
    /**
     * Each language holds three lines split by '\n'. The English text quotes the level names in
     * lower case as 'easy' and 'normal', and the Portuguese quotes 'fácil' and 'normal'.
     */
    public static final LangString DIFFICULTY_SWITCH = new LangString("Maybe it's too hard.\nDifficulty has been set to 'easy'.\nYou can switch to 'normal' in the pause menu.",
    							"Parece que está muito difícil.\nA dificuldade foi alterada para o nível 'fácil'.\nVocê pode voltar para o 'normal' quando pausar o jogo.");
    public static final LangString SCORE = new LangString("Score", "Pontos");
    public static final LangString TIME = new LangString("Time", "Tempo");
    /**
     * Ends with ": " because the user page appends the rank straight after it.
     */
    public static final LangString POSITION = new LangString("Position: ", "Posição: ");
    public static final LangString EMPTY_NAME = new LangString("Type your name", "Digite seu nome");
    public static final LangString SAVE = new LangString("Save", "Salvar");
    public static final LangString SAVE_LOCAL = new LangString("Save to local scoreboard?", "Salvar no ranking local?");
    public static final LangString CLOSE = new LangString("Close", "Fechar");
    public static final LangString EMPTY_PLAYER_NAME = new LangString("Your name (local scoreboard)", "Seu nome (ranking local)");
    public static final LangString CONTINUE = new LangString("Continue", "Continuar");
    /**
     * Shares the Portuguese text 'Sair' with EXIT while the English texts differ, so the two
     * cannot be told apart on screen in Portuguese.
     */
    public static final LangString QUIT = new LangString("Quit", "Sair");
    public static final LangString COMING_SOON = new LangString("Coming soon", "Em breve");
    public static final LangString YES = new LangString("Yes", "Sim");
    public static final LangString NO = new LangString("No", "Não");
    public static final LangString PREV = new LangString("Prev", "Anterior");
    public static final LangString NEXT = new LangString("Next", "Próximo");
    public static final LangString LOADING = new LangString("Loading ...", "Carregando ...");
    public static final LangString PLAYING_NOW = new LangString("Playing now ...", "Reproduzindo ...");
    public static final LangString SCORE_SAVED_ALREADY = new LangString("Score saved already", "A pontuação já foi salva");
    public static final LangString SELECT_SOURCE = new LangString("Select source", "Concluir ação utilizando");
    public static final LangString TOP_PLAYER = new LangString("Top player", "Melhor jogador");
    public static final LangString NAME = new LangString("Name", "Nome");
    public static final LangString NO_NAME = new LangString("no_name", "sem_nome");
    public static final LangString ASK_RATE_TITLE = new LangString("Rate Burnout Ball", "Avaliar Burnout Ball");
    /**
     * Three lines split by '\n'. The literal token <SCORE> appears in both languages, so any
     * substitution has to search for that exact spelling in each text.
     */
    public static final LangString ASK_RATE_MESSAGE = new LangString("Well done!\nFew are able to score more than <SCORE>.\nAnyway, would you mind rating this game on Google Play?",
    							"Parabéns!\nPoucos conseguem fazer mais que <SCORE> pontos.\nAntes de continuar, você gostaria de avaliar este jogo no Google Play?");
    public static final LangString LATER = new LangString("Later", "Mais tarde");
    public static final LangString NO_THANKS = new LangString("No, Thanks", "Não, obrigado");
    public static final LangString RATE_NOW = new LangString("Rate Now", "Avaliar");
    public static final LangString ACHIEVEMENT_UNLOCKED = new LangString("Achievement Unlocked", "Conquista Desbloqueada");
    public static final LangString CURRENT_POINTS = new LangString("Current points", "Pontuação atual");
    /**
     * The Portuguese text is 'Status', not a word-for-word translation of 'Unlocked'. The two
     * texts of an entry may differ in wording as long as they fit the same place on screen.
     */
    public static final LangString UNLOCKED = new LangString("Unlocked", "Status");
    public static final LangString SYNCING = new LangString("Syncing achievements ...", "Sincronizando conquistas ...");
    public static final LangString SYNCING_SUCCESS = new LangString("Achievements were successfully synced!", "As conquistas foram sincronizadas com sucesso!");
    public static final LangString SYNCING_FAILED = new LangString("Failed to sync achievements.", "Não foi possível sincronizar conquistas.");
    public static final LangString ACHIEVEMENTS_INFO = new LangString("Earn achievement points to unlock \"Upgrades\".", "Ganhe pontos de conquista para desbloquear \"Upgrades\".");
    public static final LangString ACHIEVEMENTS_POINTS = new LangString("Achievement points", "Pontos de conquista");
    public static final LangString UPGRADES = new LangString("Upgrades", "Upgrades");
    public static final LangString UPGRADES_INFO = new LangString("Upgrades are unlocked by achievement points. When unlocked, you can turn on and off whenever you want. "
    	+"Achievement points are not decreased by activating upgrades.", "Upgrades são desbloqueados pelos pontos de conquista. Quando desbloqueado, você pode ativar e desativar quando quiser. "
    			+"Pontos de conquista não são diminuídos ao ativar upgrades.");
    /**
     * Carries three literal tokens, <SCORE>, <STORE> and <LINK>, in both languages. Only the
     * English text ends with a space after the hashtag.
     */
    public static final LangString TWITTER_MESSAGE = new LangString("I scored <SCORE> pts on Burnout Ball. Get it on <STORE>! <LINK> #lanriza ",
    									"Eu fiz <SCORE> pontos no Burnout Ball. Baixe no <STORE>! <LINK> #lanriza");
    public static final LangString TWITTER_SENT_ALREADY = new LangString("Tweet has already been posted", "Tweet já foi enviado");
    public static final LangString TWITTER_POST_OK = new LangString("Posted to twitter", "Postado no twitter");
    public static final LangString TWITTER_POST_FAIL = new LangString("Twitter post failed", "Falha ao postar no twitter");
    public static final LangString TWITTER_CONNECTION_FAIL = new LangString("Twitter connection failed", "Falha ao conectar com o twitter");
    /**
     * <USERNAME> is a literal token present in both texts, replaced by the Twitter account's name.
     */
    public static final LangString TWITTER_POST_AS = new LangString("Post to twitter as <USERNAME>?", "Postar no twitter como <USERNAME>?");
    public static final LangString FACEBOOK_STATUS_CAPTION = new LangString("Android game", "Jogo para Android");
    /**
     * Uses <SCORE> and <STORE> like TWITTER_MESSAGE but has no <LINK> token.
     */
    public static final LangString FACEBOOK_STATUS_MESSAGE = new LangString("I scored <SCORE> pts on Burnout Ball. Get it on <STORE>!",
    									"Eu fiz <SCORE> pontos no Burnout Ball. Baixe no <STORE>!");
    public static final LangString FACEBOOK_SENT_ALREADY = new LangString("Score has already been posted", "Sua pontuação já foi publicada");
    public static final LangString FACEBOOK_SHARE_OK = new LangString("Posted to facebook", "Sua pontuação foi publicada no facebook");
    /**
     * Both texts end after 'Error: ' with the parenthesis still open, so the message reads as
     * complete only when an error detail and a closing parenthesis are appended.
     */
    public static final LangString FACEBOOK_CONNECTION_FAILED = new LangString("Facebook connection failed (Error: ", "Falha ao conectar com o facebook (Erro: ");
    public static final LangString PLAY_SERVICE_NOT_AVAILABLE = new LangString("Error: Google Play Services is not installed.",
    									"Erro: O Google Play Services não está instalado neste dispositivo.");
    /**
     * Holds the same pair of texts as SCORELOOP_SUBMIT_FAIL. The two are separate objects, so
     * changing one leaves the other as it is.
     */
    public static final LangString PLAY_SERVICE_SCORE_FAILED = new LangString("Failed to submit score.", "Não foi possível enviar a pontuação.");
    /**
     * The Portuguese text names the service being signed out of, while the English text does not.
     */
    public static final LangString PLAY_SERVICE_CONFIRM_SIGNOUT = new LangString("Do you really want to Sign out?", "Deseja sair do Google+?");
    public static final LangString SCORELOOP_GLOBAL_ALL_TIME = new LangString("Global (all time)", "Global (geral)");
    public static final LangString SCORELOOP_GLOBAL_24H = new LangString("Global (24 hours)", "Global (24 horas)");
    public static final LangString SCORELOOP_COUNTRY = new LangString("My country", "Meu país");
    public static final LangString SCORELOOP_SHOW_ME = new LangString("Show me", "Minha posição");
    public static final LangString SCORELOOP_SHOW_ME_MESSAGE = new LangString("You are not on this list yet. Sync your score first.", "Você ainda não está nesta lista. Sincronize sua pontuação primeiro.");
    public static final LangString SCORELOOP_EDIT_PROFILE = new LangString("Edit profile", "Editar perfil");
    public static final LangString SCORELOOP_SYNC_SCORE = new LangString("Sync score", "Sincronizar pontuação");
    public static final LangString SCORELOOP_SYNC_ACHIEVEMENTS = new LangString("Sync achievements", "Sincronizar conquistas");
    public static final LangString SCORELOOP_SYNC_SUCCESS = new LangString("Your best scores were sent!", "Suas melhores pontuações foram enviadas!");
    public static final LangString SCORELOOP_SYNC_ALREADY_SYNC = new LangString("Your best scores have already been sent.", "Suas melhores pontuações já foram enviadas.");
    public static final LangString SCORELOOP_SYNC_ERROR = new LangString("Failed to sync your scores.", "Não foi possível sincronizar suas pontuações.");
    public static final LangString SCORELOOP_SUBMIT_OK = new LangString("Score submitted!", "Pontuação enviada!");
    public static final LangString SCORELOOP_SUBMIT_OK_SHOW = new LangString("Score submitted! Open the global scoreboard?", "Pontuação enviada! Abrir o ranking global?");
    public static final LangString SCORELOOP_SUBMIT_FAIL = new LangString("Failed to submit score.", "Não foi possível enviar a pontuação.");
    public static final LangString SCORELOOP_CONNECTION_FAIL = new LangString("Could not connect to Scoreloop.", "Não foi possível conectar ao Scoreloop.");
    public static final LangString SCORELOOP_REJECTED = new LangString("Scoreloop can only be used once its terms of service are accepted.", "O Scoreloop só pode ser usado depois que seus termos de uso forem aceitos.");
    /**
     * The profile title is A + " " + B, so each language keeps its own word order.
     */
    public static final LangString SCORELOOP_PROFILE_A = new LangString("Scoreloop", "Perfil");
    /**
     * Reversed against SCORELOOP_PROFILE_A, so A + " " + B gives 'Scoreloop Profile' in English
     * and 'Perfil Scoreloop' in Portuguese.
     */
    public static final LangString SCORELOOP_PROFILE_B = new LangString("Profile", "Scoreloop");
    public static final LangString SCORELOOP_PROFILE_USERNAME = new LangString("User name", "Nome de usuário");
    public static final LangString SCORELOOP_PROFILE_UPDATED = new LangString("Profile updated!", "Perfil atualizado!");
    public static final LangString SCORELOOP_PROFILE_LOAD_ERROR = new LangString("Could not load the profile.", "Não foi possível carregar o perfil.");
    /**
     * Ends with a space because the profile may append a user-name message straight after it.
     */
    public static final LangString SCORELOOP_INVALID_EMAIL = new LangString("Invalid e-mail. ", "E-mail inválido. ");
    public static final LangString SCORELOOP_EMAIL_TAKEN = new LangString("This e-mail is already in use.", "Este e-mail já está em uso.");
    public static final LangString SCORELOOP_INVALID_USERNAME = new LangString("Invalid user name.", "Nome de usuário inválido.");
    public static final LangString SCORELOOP_USERNAME_TOO_SHORT = new LangString("User name too short.", "Nome de usuário muito curto.");
    public static final LangString SCORELOOP_USERNAME_TAKEN = new LangString("This user name is already taken.", "Este nome de usuário já está em uso.");
    public static final LangString SCORELOOP_INVALID_IMAGE = new LangString("Invalid picture.", "Imagem inválida.");
    public static final LangString SCORELOOP_IMAGE_FAIL = new LangString("Failed to upload the picture.", "Não foi possível enviar a imagem.");
    public static final LangString SCORELOOP_USERS_PROFILE = new LangString("User profile", "Perfil do usuário");
    public static final LangString SCORELOOP_ACHIEVEMENTS_NONE = new LangString("No achievements yet.", "Nenhuma conquista ainda.");
    public static final LangString SCORELOOP_ACHIEVEMENTS_FAILED = new LangString("Failed to load achievements.", "Não foi possível carregar as conquistas.");
    /**
     * Credits in pipe-separated form: a single '|' breaks a line, and '||' leaves an empty field
     * that separates sections. For example, 'ENGINE|AndEngine||PHYSICS' splits on '|' into
     * 'ENGINE', 'AndEngine', '' and 'PHYSICS'. Both texts hold the same names and the same MUSIC
     * block and differ only in the translated headings. Both end with '||'.
     */
    public static final LangString CREDITS_TEXT = new LangString("GAME BY|Rafael Moura Lins"
														         +"||TESTERS"
														         +"|Bruno Teixeira Castro|Diego Ramos Vieira"
														         +"|Eduardo Pinto Rocha|Gustavo Melo Farias"
														         +"|Igor Nunes Barros|Caio Mendes Prado"
														         +"|Vitor Campos Lopes"
														         +"||MUSIC"+MUSIC
														         +"||ENGINE"
														         +"|AndEngine"
														         +"||PHYSICS"
														         +"|Box2D"
														         +"||",
														"UM JOGO DE|Rafael Moura Lins"
														         +"||TESTERS"
														         +"|Bruno Teixeira Castro|Diego Ramos Vieira"
														         +"|Eduardo Pinto Rocha|Gustavo Melo Farias"
														         +"|Igor Nunes Barros|Caio Mendes Prado"
														         +"|Vitor Campos Lopes"
														         +"||MÚSICA"+MUSIC
														         +"||ENGINE"
														         +"|AndEngine"
														         +"||FÍSICA"
														         +"|Box2D"
														         +"||");

	/**
	 * An exact, case-sensitive match, so only "portuguese" selects index 1, while "Portuguese" or
	 * "pt" fall back to 0. pLanguage must not be null, because equals is called on it and a null
	 * argument throws NullPointerException. Since the index is static, the change applies to every
	 * reader at once.
	 */
	public static void setLanguage(final String pLanguage){
		if(pLanguage.equals("portuguese")){
			sLangIndex = 1;
		}else{
			sLangIndex = 0;
		}
	}

	/**
	 * Returns 0 or 1: the value last set by setLanguage, or 0 if setLanguage has never been
	 * called.
	 */
	public static int getLanguageIndex(){
		return sLangIndex;
	}
}
