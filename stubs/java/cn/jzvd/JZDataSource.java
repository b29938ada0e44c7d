// Stand-in for the JiaoZi video player: what to play.
package cn.jzvd;

public class JZDataSource {
    public Object url;
    public String title;
    public boolean looping;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }
}
