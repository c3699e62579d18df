package app.html.links;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileTypeUtils {

    public static final Pattern QUERY_PATTERN = Pattern.compile("\\S*[?]\\S*");

    /**
     * Takes the text after the first dot of the last path segment, with any query removed first,
     * so "a/b.tar.gz?x=1" gives "tar"; a last segment without a dot gives "".
     */
    public static String getFileExtension(String url){
        Matcher matcher = QUERY_PATTERN.matcher(url);
        String[] splits = url.split("/");
        String endStr = splits[splits.length-1];
        if (matcher.find()){
            return getFileExtension(url.substring(0, url.indexOf('?')));
        }else {
            String[] names = endStr.split("\\.");
            return names.length > 1 ? names[1] : "";
        }
    }
}
