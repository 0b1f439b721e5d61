package tv.danmaku.ijk.media;

/**
 * The media code's name for the app's network checks (isNetworkAvailable), kept in
 * cn.symetix.gallavia.utils.NetworkUtils.
 */
public class NetworkUtils extends cn.symetix.gallavia.utils.NetworkUtils {
}
