/*
 * Converts between byte arrays and Base64 text by sizing a buffer, handing the work to
 * Base64Encoder or Base64Decoder, and reading back their buffer and position. encode works out the
 * exact length the encoder will write from its padding and newline settings. decode allocates an
 * upper-bound estimate and trims it to the bytes actually written.
 */
package cn.elvetro.manga.util;

import java.io.UnsupportedEncodingException;

public class Base642
{    
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Base642() {
	}

	/**
	 * Encodes the specified data into a String.
	 *
	 * @param input the data to encode
	 * @return the encoded data
	 */
	public static String encode(byte[] input) {
	    try {
		    int len = input.length;
		    Base64Encoder encoder = new Base64Encoder();
		    // Each full group of 3 input bytes becomes 4 characters and the remainder is added
		    // below; e.g. 5 bytes give 4 + 4 when padded, or 4 + 3 when not.
		    int output_len = len / 3 * 4;
	
		    // Round up.
		    if (encoder.doPadding) {
		        if ((len % 3) > 0) {
		            output_len += 4;
		        }
		    } else {
		        switch (len % 3) {
		            case 0: break;
		            case 1: output_len += 2; break;
		            case 2: output_len += 3; break;
		        }
		    }
	
		    if (encoder.doNewline &&
		        len > 0) {
		        // One line break is added per started run of 57 input bytes (76 output
		        // characters), two bytes each when CR is included; e.g. 100 bytes give (99/57)+1 =
		        // 2 breaks.
		        output_len += (((len-1) / (3 * 19)) + 1) *
		            (encoder.doCr ? 2 : 1);
		    }
	
		    encoder.buffer = new byte[output_len];
		    encoder.process(input, len);
	
		    // Checked only when assertions are enabled, confirming that the size arithmetic above
		    // matched what the encoder wrote.
		    assert encoder.position == output_len;
	        byte[] output = encoder.buffer;
	        return new String(output, "US-ASCII");
	        
	    } catch (UnsupportedEncodingException uee) {
	        // Every Java platform must support US-ASCII, so this branch is not expected to run.
	        throw new AssertionError(uee);
	    }
	}
	
	public static byte[] decode( String str ) {
	    
	    byte[] ouput = null;
	    byte[] input;
	    
	    // Uses the platform default charset.
	    input = str.getBytes();

	    int len = input.length;
	    // Every 4 characters decode to at most 3 bytes, so len*3/4 is an upper bound; e.g. 8
	    // characters reserve 6 bytes.
	    Base64Decoder decoder = new Base64Decoder(new byte[len*3/4]);
	    
	    if (!decoder.process(input, len))
	        throw new IllegalArgumentException("bad base-64");
        
    	// The buffer is returned as is when the estimate was exact; when fewer bytes were written,
    	// the copy drops the unused tail.
    	if ( decoder.position == decoder.buffer.length ) {
			ouput = decoder.buffer;
		} else {
 
			// Shorten the array.
 
        	ouput = new byte[decoder.position];
			System.arraycopy(decoder.buffer, 0, ouput, 0, decoder.position);
		}
	    
	    return ouput;
	}
	
}
