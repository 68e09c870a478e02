package br.com.lanriza;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.MathUtils;

public class TrackList{
    /**
     *  A interface para ser informada toda vez que uma nova faixa iniciar a execução
     *  na lista de faixas
     */

    public static interface TrackListListener {
        /**
         * Chamada quando uma nova faixa for reproduzida
         * @param pSongName o nome da faixa atual
         */
        void onMusicChanged(String pSongName);
    }

    private TrackListListener mTrackListListener; // A interface (listener) para ser informada

    // O nome de cada música
    private final String[] SONG_NAME = {                                        
                                "Kraddy - Android Porn",                          
                                "Niki Kofman - Maelstrom VIP",                    
                                "David Fau - Draconian Taste",
    								};

    // O callback passado para o método setOnCompletionListener da classe music, utilizado para rodar a próxima faixa
    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(final MediaPlayer pMediaPlayer) { 
            TrackList.this.next(); // vai para a próxima faixa
        }
    };
    
    private boolean mHasPlayed = false; // indica se o listener já foi informado da primeira faixa
    private final ArrayList<Music> mMusics = new ArrayList<Music>(); // A lista de músicas
    private Music mCurrentMusic = null; // A música atual

    /**
     * Cria e inicializa uma Instância de lista de faixas
     * @param pEngine O atual objeto da engine
     * @param pContext O contexto ao qual a engine pertence
     */

    public TrackList(Engine pEngine, Context pContext) {
    	// Loads music1.ogg, music2.ogg, ... in order, so mMusics index i is file i+1. The
    	// IOException on the first missing file is the normal end of the loop. SONG_NAME must have
    	// one name per file, in the same order.
    	try{
    		int i = 1; // variável iteradora
    		while(true){
    			// carrega music1.ogg, music2.ogg, ... até não encontrar o próximo arquivo
    			Music music = MusicFactory.createMusicFromAsset(pEngine.getMusicManager(), pContext, "music"+(i++)+".ogg");
    			this.mMusics.add(music);
	            music.setOnCompletionListener(this.mOnCompletionListener); // define o callback para próxima faixa
    		}
    	}catch(final IOException e){
            // Failures here are swallowed. With no files loaded, or a single file on first launch,
            // mCurrentMusic stays null. Every method then does nothing, and getSongName returns
            // the failure text.
            try{ 
            	this.chooseFirst();   // escolhe a faixa inicial
            }catch(final Exception ex){ 
            	/* nada */ 
            }
    	}
    }

    /**
     * Escolhe a primeira música para a lista de faixas
     */
    private void chooseFirst(){
        if(!Global.isFirstLaunch()){ // se não for a primeira execução
        	/* Escolhe uma aleatória com distribuição uniforme */
        	float probability = MathUtils.RANDOM.nextFloat();  
	        final int size = this.mMusics.size();
	        // Splits [0,1) into equal slices. With 3 tracks the range is 0.333; a draw of 0.5
	        // fails 0.333 but passes 0.667, picking index 1. A draw of 0.667 or more falls through
	        // to the last track.
	        float range = 1f/size, sum = range;
	        for(int i = 1; i < size; i++){
	        	if(sum > probability){ 
	                this.mCurrentMusic = this.mMusics.get(i-1);
	                return;   
	            }	
	        	sum += range;  
	        }
        	this.mCurrentMusic = this.mMusics.get(size-1);
        }else{
            // On first launch the second file always plays first.
            this.mCurrentMusic = this.mMusics.get(1); 
        }
    }

    /**
     * Vai para a próxima faixa na lista de faixas
     */
    public void next(){
        if(this.mCurrentMusic != null){ // se não for nulo ...
            // Wraps from the last track back to index 0.
            int nextIndex = 0, currIndex = this.mMusics.indexOf(this.mCurrentMusic);
            if(currIndex < this.mMusics.size()-1){
                nextIndex = currIndex+1; // A próxima faixa
            }
            this.manageMusic(nextIndex);
        }
    }    

    /**
     * Volta para a faixa anterior na lista de faixas
     */
    public void prev(){
    	if(this.mCurrentMusic != null){
    		// Wraps from index 0 to the last track.
    		int prevIndex = this.mMusics.size()-1, currIndex = this.mMusics.indexOf(this.mCurrentMusic);
    		if(currIndex > 0){ 
    			prevIndex = currIndex-1; 
    		}
            this.manageMusic(prevIndex);
        }
    }

    /**
     * Muda para a faixa selecionada, voltando a faixa atual para o começo
     * @param pIndex faixa a ser selecionada
     * @return a faixa selecionada
     */
    private Music manageMusic(final int pIndex){
        // The old track is paused and rewound before switching, so returning to it later starts
        // from the beginning.
        if(this.mCurrentMusic.isPlaying()){
            this.mCurrentMusic.pause();
        }
        this.mCurrentMusic.seekTo(0); 
        this.mCurrentMusic = this.mMusics.get(pIndex);
        // The listener hears the change even when music is disabled; only playback depends on the
        // setting.
        if(this.mTrackListListener != null){
            this.mTrackListListener.onMusicChanged(SONG_NAME[pIndex]); // atualiza a interface
        }
        if(Global.isMusicEnabled()){
            this.mCurrentMusic.play();
        }
        return this.mCurrentMusic;
    }

    /**
     * Define uma interface para receber informações da lista de faixas
     * @param pTrackListListener a interface para ser informada 
     */
    public void setTrackListListener(final TrackListListener pTrackListListener){
        this.mTrackListListener = pTrackListListener;
    }

    /**
     * Volume da atual faixa, seu valor deve variar entre 0 e 1 inclusivo
     * @param pVolume volume da faixa pode variar entre 0 e 1 inclusive
     */
    public void setVolume(final float pVolume){
        if(this.mCurrentMusic != null){
        	this.mCurrentMusic.setVolume(pVolume);
        }
    }

    /**
     * Retorna o nome da música pelo seu index do array
     * @param pIndex O index onde a música foi colocada
     * @return O nome da música
     */
    public String getSongName(final int pIndex){
        // Out-of-range indexes return null.
        return (pIndex >= 0 && pIndex < this.SONG_NAME.length) ?  SONG_NAME[pIndex] : null;
    }
    
    /**
     * Retorna o nome da música atual
     * @return O nome da música atual
     */
    public String getSongName(){
        // Returns this literal text instead of throwing when loading left no current track.
        return (this.mCurrentMusic == null) ? "LOAD_SOUNDTRACK_FAILED" // se ocorrer erro, retorna isso 
                : this.SONG_NAME[this.mMusics.indexOf(this.mCurrentMusic)];
    }

    /** 
     * Pausa a faixa atual
     */
    public void pause(){
        if(this.mCurrentMusic != null && this.mCurrentMusic.isPlaying()){
            this.mCurrentMusic.pause();
        }
    }

    /** 
     * Retoma a faixa atual, se a música estiver habilitada
     */
    public void resume(){
        if(Global.isMusicEnabled() && this.mCurrentMusic != null){
            if(!this.mCurrentMusic.isPlaying()){
                this.mCurrentMusic.play(); 
                // na primeira reprodução, informa o listener da faixa atual
                if(this.mTrackListListener != null && !this.mHasPlayed){  
                    this.mTrackListListener.onMusicChanged(SONG_NAME[this.mMusics.indexOf(this.mCurrentMusic)]);
                    this.mHasPlayed = true; 
                }
            }
            this.mCurrentMusic.resume();
        }
    }

}
