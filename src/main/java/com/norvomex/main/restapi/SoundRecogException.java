/*
 * Checked exception AsrRecognizer throws when the audio file cannot be read.
 */
package com.norvomex.main.restapi;

public class SoundRecogException extends Exception {
	
	public SoundRecogException( String msg ){
        super( msg );
    }
}
