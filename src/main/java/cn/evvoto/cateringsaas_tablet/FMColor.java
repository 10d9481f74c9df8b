/*
 * Opaque ARGB colour constants shared by the UI.
 */
package cn.evvoto.cateringsaas_tablet;

public class FMColor {
    public static final int Red = 0xFFFF8C9D;
    public static final int Blue = 0xFFA4E4FB;
    public static final int Green = 0xFF68F1AF;
}
