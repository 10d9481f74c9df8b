/*
 * Marks a slice of a char array by a start position and a length.
 */
package com.welderen.data;

public class caRegularString {

    public char []pointer = null;
    public int position = 0;
    public int length = 0;

    public caRegularString(){
        pointer = null;
        length = 0;
        position= 0;
    }
}
