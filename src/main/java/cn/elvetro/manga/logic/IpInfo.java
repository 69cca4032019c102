/*
 * Holds the IP address, region and carrier filled in by NetworkChecker.lookupIpInfo. All three
 * start empty, and toString renders them as three labelled lines.
 */
package cn.elvetro.manga.logic;

public final class IpInfo
{
    final NetworkChecker owner;
    public String ip;
    public String region;
    public String isp;
    
    @Override
    public final String toString() {
        // Each value follows a fixed label, with a newline between lines; the nested
        // String.valueOf calls only turn the buffer into a String.
        return String.valueOf(String.valueOf(new StringBuffer().append("IP\uff1a" + this.ip).append("\n\u5730\u533a\uff1a" + this.region).append("\n\u8fd0\u8425\u5546\uff1a" + this.isp)));
    }
    
    public IpInfo(final NetworkChecker owner) {
        this.owner = owner;
        this.ip = "";
        this.isp = "";
        this.region = "";
    }
}
