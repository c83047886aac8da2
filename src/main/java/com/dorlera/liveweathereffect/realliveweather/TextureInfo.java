package com.dorlera.liveweathereffect.realliveweather;

/**
 * A GL texture name and the size of the bitmap uploaded into it.
 */
public class TextureInfo {
    public int Id;
    public int Width;
    public int Height;
}
