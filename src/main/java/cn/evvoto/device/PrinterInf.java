/*
 * Holds a network printer's settings as raw byte arrays and turns them into readable values.
 * Addresses are rendered as dotted decimal strings by one shared helper. The DHCP flag is read
 * from the first byte of its array.
 */
package cn.evvoto.device;

public class PrinterInf {
    /**
     * Each address array is printed one byte per dotted group, so four bytes give a four-part
     * address.
     */
    private byte[] ipByte;
    private byte[] macByte;
    private String macStr;
    private byte[] ymByte;
    private byte[] DHCPByet;
    private byte[] maskByte;
    public String getMacStr() {
        return macStr;
    }

    public void setMacStr(String macStr) {
        this.macStr = macStr;
    }

    public byte[] getMacByte() {
        return macByte;
    }

    public void setMacByte(byte[] macByte) {
        this.macByte = macByte;
    }

    public byte[] getIpByte() {
        return ipByte;
    }

    public void setIpByte(byte[] ipByte) {
        this.ipByte = ipByte;
    }

    public byte[] getYmByte() {
        return ymByte;
    }

    public void setYmByte(byte[] ymByte) {
        this.ymByte = ymByte;
    }

    public byte[] getMaskByte() {
        return maskByte;
    }

    public void setMaskByte(byte[] maskByte) {
        this.maskByte = maskByte;
    }

    public byte[] getDHCPByet() {
        return DHCPByet;
    }

    public void setDHCPByet(byte[] DHCPByet) {
        this.DHCPByet = DHCPByet;
    }

    public String getIp() {
        return  getIpFormatString(this.ipByte);
    }
    /**
     * getMask formats ymByte, while getGate below formats maskByte.
     */
    public String getMask() {
        return  getIpFormatString(this.ymByte);
    }
    public String getGate() { return  getIpFormatString(this.maskByte); }
    public boolean getDhcp()
    {
        // True only when the array exists, is not empty and its first byte is non-zero; a null or
        // empty array reads as DHCP off.
        if(this.DHCPByet != null && this.DHCPByet.length>0 && DHCPByet[0] != 0x00)
            return true;
        else
            return false;
    }

    static String getIpFormatString(byte[] ip) {

        StringBuilder ipSb = new StringBuilder("");
        if (ip != null && ip.length > 0) {
            for (byte b: ip) {
                int temp = b & 0xff;

                //非第一组数字前面添加'.'号
                if (ipSb.length() > 0) {
                    ipSb.append(".");
                }
                ipSb.append(Integer.toString(temp, 10));
            }

            return ipSb.toString();
        }

        // A null or empty array gives null rather than an empty string, so callers of getIp,
        // getMask and getGate must handle null.
        return null;

    }
}
