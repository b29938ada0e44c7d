// Stand-in for the JiaoZi video player: marker for the system media engine (decodes nothing).
package cn.jzvd;

public class JZMediaSystem {
}
