/*
 * Turns HTML fragments into plainer text and tests strings for share or video links of several
 * hosting services. Each stripping method runs a fixed chain of case-insensitive literal Pattern
 * replacements, and each replaceAll result is the input to the next step, so a later pattern only
 * sees text the earlier ones left behind. The link checks use containsMatchIn, so a matching
 * prefix anywhere in the string counts and surrounding text is allowed. Each link check passes its
 * result to Logger.logErrorWithTag before returning it. The object keeps no state between calls.
 */
package app.html.links

import java.util.regex.Pattern

/**
 * Singleton with no fields; every Pattern and Matcher is created inside the method that uses it
 * and discarded when it returns.
 */
object HtmlCleaner {

    /**
     * Deletes a few wrapper tags and the non-breaking-space entity, matching only their exact bare
     * spelling, so "<p class=x>" or "<br/>" pass through unchanged; for example
     * "<P>Hi<br>there</P>" becomes "Hithere" because nothing is inserted where a tag was.
     */
    fun stripBasicTags(html : String) : String{
        // The opening pair is one literal, so it is removed only when the two tags are adjacent;
        // "<html> <body>" with a space between them is left alone.
        val htmlOpenPattern = Pattern.compile("<html><body>", Pattern.CASE_INSENSITIVE)
        val htmlOpenMatcher = htmlOpenPattern.matcher(html)
        val afterHtmlOpen = htmlOpenMatcher.replaceAll("")

        val htmlClosePattern = Pattern.compile("</body></html>", Pattern.CASE_INSENSITIVE)
        val htmlCloseMatcher = htmlClosePattern.matcher(afterHtmlOpen)
        val afterHtmlClose = htmlCloseMatcher.replaceAll("")

        val pOpenPattern = Pattern.compile("<p>", Pattern.CASE_INSENSITIVE)
        val pOpenMatcher = pOpenPattern.matcher(afterHtmlClose)
        val afterPOpen = pOpenMatcher.replaceAll("")

        val pClosePattern = Pattern.compile("</p>", Pattern.CASE_INSENSITIVE)
        val pCloseMatcher = pClosePattern.matcher(afterPOpen)
        val afterPClose = pCloseMatcher.replaceAll("")

        // The entity is deleted rather than turned into a space, so "a&nbsp;b" becomes "ab".
        val nbspPattern = Pattern.compile("&nbsp;", Pattern.CASE_INSENSITIVE)
        val nbspMatcher = nbspPattern.matcher(afterPClose)
        val afterNbsp = nbspMatcher.replaceAll("")

        // Only the four-character form is matched; self-closing variants need their own pattern if
        // they must be removed.
        val brPattern = Pattern.compile("<br>", Pattern.CASE_INSENSITIVE)
        val brMatcher = brPattern.matcher(afterNbsp)
        val afterBr = brMatcher.replaceAll("")

        // Whitespace and newlines in the input are returned as they were, since no step touches
        // them.
        return afterBr
    }

    /**
     * Replaces tagged images with a full-width bracketed marker and deletes span, u, b, i, li, ul,
     * blockquote and empty iframe tags. Unlike the other image handling in this object, an img tag
     * that does not end with the alt attribute shown in the pattern is kept in the output.
     */
    fun replaceImagesAndStripRichTags(html : String) : String{
        // The greedy [^>]+ backtracks so that the alt attribute must be the last thing before '>':
        // `<img src="a.png" alt="image">` matches, but `<img alt="image" src="a.png">` does not.
        val imagePattern = Pattern.compile("<img[^>]+ alt=\"image\">", Pattern.CASE_INSENSITIVE)
        val imageMatcher = imagePattern.matcher(html)
        val afterImage = imageMatcher.replaceAll("【图片】")

        // [^>]+ needs at least one character after "span", so a bare "<span>" with no attributes
        // is not removed by this step.
        val spanOpenPattern = Pattern.compile("<span[^>]+>", Pattern.CASE_INSENSITIVE)
        val spanOpenMatcher = spanOpenPattern.matcher(afterImage)
        val afterSpanOpen = spanOpenMatcher.replaceAll("")

        val spanClosePattern = Pattern.compile("</span>", Pattern.CASE_INSENSITIVE)
        val spanCloseMatcher = spanClosePattern.matcher(afterSpanOpen)
        val afterSpanClose = spanCloseMatcher.replaceAll("")

        // Each of these tags is matched only with nothing between the name and '>', so attributes
        // such as "<b style=...>" keep a tag from being removed.
        val uOpenPattern = Pattern.compile("<u>", Pattern.CASE_INSENSITIVE)
        val uOpenMatcher = uOpenPattern.matcher(afterSpanClose)
        val afterUOpen = uOpenMatcher.replaceAll("")

        val uClosePattern = Pattern.compile("</u>", Pattern.CASE_INSENSITIVE)
        val uCloseMatcher = uClosePattern.matcher(afterUOpen)
        val afterUClose = uCloseMatcher.replaceAll("")

        val bOpenPattern = Pattern.compile("<b>", Pattern.CASE_INSENSITIVE)
        val bOpenMatcher = bOpenPattern.matcher(afterUClose)
        val afterBOpen = bOpenMatcher.replaceAll("")

        val bClosePattern = Pattern.compile("</b>", Pattern.CASE_INSENSITIVE)
        val bCloseMatcher = bClosePattern.matcher(afterBOpen)
        val afterBClose = bCloseMatcher.replaceAll("")

        // The '>' directly after 'i' keeps this pattern from touching "<img" or "<iframe" tags
        // that earlier steps left in place.
        val iOpenPattern = Pattern.compile("<i>", Pattern.CASE_INSENSITIVE)
        val iOpenMatcher = iOpenPattern.matcher(afterBClose)
        val afterIOpen = iOpenMatcher.replaceAll("")

        val iClosePattern = Pattern.compile("</i>", Pattern.CASE_INSENSITIVE)
        val iCloseMatcher = iClosePattern.matcher(afterIOpen)
        val afterIClose = iCloseMatcher.replaceAll("")

        val liOpenPattern = Pattern.compile("<li>", Pattern.CASE_INSENSITIVE)
        val liOpenMatcher = liOpenPattern.matcher(afterIClose)
        val afterLiOpen = liOpenMatcher.replaceAll("")

        val liClosePattern = Pattern.compile("</li>", Pattern.CASE_INSENSITIVE)
        val liCloseMatcher = liClosePattern.matcher(afterLiOpen)
        val afterLiClose = liCloseMatcher.replaceAll("")

        val ulOpenPattern = Pattern.compile("<ul>", Pattern.CASE_INSENSITIVE)
        val ulOpenMatcher = ulOpenPattern.matcher(afterLiClose)
        val afterUlOpen = ulOpenMatcher.replaceAll("")

        val ulClosePattern = Pattern.compile("</ul>", Pattern.CASE_INSENSITIVE)
        val ulCloseMatcher = ulClosePattern.matcher(afterUlOpen)
        val afterUlClose = ulCloseMatcher.replaceAll("")

        val quoteOpenPattern = Pattern.compile("<blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteOpenMatcher = quoteOpenPattern.matcher(afterUlClose)
        val afterQuoteOpen = quoteOpenMatcher.replaceAll("")

        val quoteClosePattern = Pattern.compile("</blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteCloseMatcher = quoteClosePattern.matcher(afterQuoteOpen)
        val afterQuoteClose = quoteCloseMatcher.replaceAll("")

        // Removes an iframe only when it has at least one character after the tag name and the
        // closing tag follows immediately; any content or whitespace between the two tags leaves
        // both in the text.
        val iframePattern = Pattern.compile("<iframe[^>]+></iframe>", Pattern.CASE_INSENSITIVE)
        val iframeMatcher = iframePattern.matcher(afterQuoteClose)
        val afterIframe = iframeMatcher.replaceAll("")

        // The result can still contain entities and wrapper tags; stripBasicTags is a separate
        // pass and is not called here.
        return afterIframe
    }

    /**
     * Same chain as replaceImagesAndStripRichTags, except that every img tag with at least one
     * character after the name is deleted without leaving a marker.
     */
    fun stripTags(html : String) : String{
        // `<img src="a.png">` is removed whole because [^>]+ stops at the first '>'; a bare
        // "<img>" has no character for [^>]+ and survives.
        val imagePattern = Pattern.compile("<img[^>]+>", Pattern.CASE_INSENSITIVE)
        val imageMatcher = imagePattern.matcher(html)
        val afterImage = imageMatcher.replaceAll("")

        val spanOpenPattern = Pattern.compile("<span[^>]+>", Pattern.CASE_INSENSITIVE)
        val spanOpenMatcher = spanOpenPattern.matcher(afterImage)
        val afterSpanOpen = spanOpenMatcher.replaceAll("")

        val spanClosePattern = Pattern.compile("</span>", Pattern.CASE_INSENSITIVE)
        val spanCloseMatcher = spanClosePattern.matcher(afterSpanOpen)
        val afterSpanClose = spanCloseMatcher.replaceAll("")

        val uOpenPattern = Pattern.compile("<u>", Pattern.CASE_INSENSITIVE)
        val uOpenMatcher = uOpenPattern.matcher(afterSpanClose)
        val afterUOpen = uOpenMatcher.replaceAll("")

        val uClosePattern = Pattern.compile("</u>", Pattern.CASE_INSENSITIVE)
        val uCloseMatcher = uClosePattern.matcher(afterUOpen)
        val afterUClose = uCloseMatcher.replaceAll("")

        val bOpenPattern = Pattern.compile("<b>", Pattern.CASE_INSENSITIVE)
        val bOpenMatcher = bOpenPattern.matcher(afterUClose)
        val afterBOpen = bOpenMatcher.replaceAll("")

        val bClosePattern = Pattern.compile("</b>", Pattern.CASE_INSENSITIVE)
        val bCloseMatcher = bClosePattern.matcher(afterBOpen)
        val afterBClose = bCloseMatcher.replaceAll("")

        val iOpenPattern = Pattern.compile("<i>", Pattern.CASE_INSENSITIVE)
        val iOpenMatcher = iOpenPattern.matcher(afterBClose)
        val afterIOpen = iOpenMatcher.replaceAll("")

        val iClosePattern = Pattern.compile("</i>", Pattern.CASE_INSENSITIVE)
        val iCloseMatcher = iClosePattern.matcher(afterIOpen)
        val afterIClose = iCloseMatcher.replaceAll("")

        val liOpenPattern = Pattern.compile("<li>", Pattern.CASE_INSENSITIVE)
        val liOpenMatcher = liOpenPattern.matcher(afterIClose)
        val afterLiOpen = liOpenMatcher.replaceAll("")

        val liClosePattern = Pattern.compile("</li>", Pattern.CASE_INSENSITIVE)
        val liCloseMatcher = liClosePattern.matcher(afterLiOpen)
        val afterLiClose = liCloseMatcher.replaceAll("")

        val ulOpenPattern = Pattern.compile("<ul>", Pattern.CASE_INSENSITIVE)
        val ulOpenMatcher = ulOpenPattern.matcher(afterLiClose)
        val afterUlOpen = ulOpenMatcher.replaceAll("")

        val ulClosePattern = Pattern.compile("</ul>", Pattern.CASE_INSENSITIVE)
        val ulCloseMatcher = ulClosePattern.matcher(afterUlOpen)
        val afterUlClose = ulCloseMatcher.replaceAll("")

        val quoteOpenPattern = Pattern.compile("<blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteOpenMatcher = quoteOpenPattern.matcher(afterUlClose)
        val afterQuoteOpen = quoteOpenMatcher.replaceAll("")

        val quoteClosePattern = Pattern.compile("</blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteCloseMatcher = quoteClosePattern.matcher(afterQuoteOpen)
        val afterQuoteClose = quoteCloseMatcher.replaceAll("")

        val iframePattern = Pattern.compile("<iframe[^>]+></iframe>", Pattern.CASE_INSENSITIVE)
        val iframeMatcher = iframePattern.matcher(afterQuoteClose)
        val afterIframe = iframeMatcher.replaceAll("")

        return afterIframe
    }

    /**
     * Same chain as stripTags, but each img tag becomes an ASCII-bracketed marker rather than
     * disappearing, so callers can still see where images were.
     */
    fun stripTagsKeepImageMarker(html : String) : String{
        val imagePattern = Pattern.compile("<img[^>]+>", Pattern.CASE_INSENSITIVE)
        val imageMatcher = imagePattern.matcher(html)
        // In a Matcher replacement string only '$' and '\' are special, so the brackets here are
        // literal; a marker containing either of those would need Matcher.quoteReplacement.
        val afterImage = imageMatcher.replaceAll("[图片]")

        val spanOpenPattern = Pattern.compile("<span[^>]+>", Pattern.CASE_INSENSITIVE)
        val spanOpenMatcher = spanOpenPattern.matcher(afterImage)
        val afterSpanOpen = spanOpenMatcher.replaceAll("")

        val spanClosePattern = Pattern.compile("</span>", Pattern.CASE_INSENSITIVE)
        val spanCloseMatcher = spanClosePattern.matcher(afterSpanOpen)
        val afterSpanClose = spanCloseMatcher.replaceAll("")

        val uOpenPattern = Pattern.compile("<u>", Pattern.CASE_INSENSITIVE)
        val uOpenMatcher = uOpenPattern.matcher(afterSpanClose)
        val afterUOpen = uOpenMatcher.replaceAll("")

        val uClosePattern = Pattern.compile("</u>", Pattern.CASE_INSENSITIVE)
        val uCloseMatcher = uClosePattern.matcher(afterUOpen)
        val afterUClose = uCloseMatcher.replaceAll("")

        val bOpenPattern = Pattern.compile("<b>", Pattern.CASE_INSENSITIVE)
        val bOpenMatcher = bOpenPattern.matcher(afterUClose)
        val afterBOpen = bOpenMatcher.replaceAll("")

        val bClosePattern = Pattern.compile("</b>", Pattern.CASE_INSENSITIVE)
        val bCloseMatcher = bClosePattern.matcher(afterBOpen)
        val afterBClose = bCloseMatcher.replaceAll("")

        val iOpenPattern = Pattern.compile("<i>", Pattern.CASE_INSENSITIVE)
        val iOpenMatcher = iOpenPattern.matcher(afterBClose)
        val afterIOpen = iOpenMatcher.replaceAll("")

        val iClosePattern = Pattern.compile("</i>", Pattern.CASE_INSENSITIVE)
        val iCloseMatcher = iClosePattern.matcher(afterIOpen)
        val afterIClose = iCloseMatcher.replaceAll("")

        val liOpenPattern = Pattern.compile("<li>", Pattern.CASE_INSENSITIVE)
        val liOpenMatcher = liOpenPattern.matcher(afterIClose)
        val afterLiOpen = liOpenMatcher.replaceAll("")

        val liClosePattern = Pattern.compile("</li>", Pattern.CASE_INSENSITIVE)
        val liCloseMatcher = liClosePattern.matcher(afterLiOpen)
        val afterLiClose = liCloseMatcher.replaceAll("")

        val ulOpenPattern = Pattern.compile("<ul>", Pattern.CASE_INSENSITIVE)
        val ulOpenMatcher = ulOpenPattern.matcher(afterLiClose)
        val afterUlOpen = ulOpenMatcher.replaceAll("")

        val ulClosePattern = Pattern.compile("</ul>", Pattern.CASE_INSENSITIVE)
        val ulCloseMatcher = ulClosePattern.matcher(afterUlOpen)
        val afterUlClose = ulCloseMatcher.replaceAll("")

        val quoteOpenPattern = Pattern.compile("<blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteOpenMatcher = quoteOpenPattern.matcher(afterUlClose)
        val afterQuoteOpen = quoteOpenMatcher.replaceAll("")

        val quoteClosePattern = Pattern.compile("</blockquote>", Pattern.CASE_INSENSITIVE)
        val quoteCloseMatcher = quoteClosePattern.matcher(afterQuoteOpen)
        val afterQuoteClose = quoteCloseMatcher.replaceAll("")

        val iframePattern = Pattern.compile("<iframe[^>]+></iframe>", Pattern.CASE_INSENSITIVE)
        val iframeMatcher = iframePattern.matcher(afterQuoteClose)
        val afterIframe = iframeMatcher.replaceAll("")

        return afterIframe
    }

    /**
     * Returns true when the fixed share prefix is followed by exactly 11 characters from the
     * class. The lookaheads start just after the prefix and, since '.' stops at a line break, need
     * at least one lowercase letter, one digit and one uppercase letter somewhere in the rest of
     * that line. For example, the prefix followed by "abcDEF12345" returns true, while the prefix
     * followed only by "abcdefghijk" returns false.
     */
    fun isAliYunLink(link : String) : Boolean{
        val regex = "https://www.aliyundrive.com/s/(?=.*[a-z])(?=.*\\d)(?=.*[A-Z])[a-z-\\dA-Z]{11}".toRegex()
        val isAliYun = regex.containsMatchIn(link)
        // Logs under the literal tag "TAG" and then returns the same Boolean.
        Logger.logErrorWithTag("TAG", "isAliYun: $isAliYun")
        return isAliYun
    }

    /**
     * Only the host prefix is checked, so any path after it, or none, counts as a match.
     */
    fun isBaiduYunLink(link : String) : Boolean{
        val regex = "https://pan.baidu.com/".toRegex()
        val isBaiduYun = regex.containsMatchIn(link)
        Logger.logErrorWithTag("TAG", "isBaiduYun: $isBaiduYun")
        return isBaiduYun
    }

    /**
     * Accepts two forms: the full video-page prefix, or a short host made of 'b' followed by
     * exactly two digits.
     */
    fun isBilibiliLink(link : String) : Boolean{
        val regex0 = "https://www.bilibili.com/video/".toRegex()
        val isBilibili0 = regex0.containsMatchIn(link)
        val regex1 = "https://b\\d{2}.tv/".toRegex()
        val isBilibili1 = regex1.containsMatchIn(link)
        Logger.logErrorWithTag("TAG", "isBilibili: $isBilibili0")

        // Either form alone is enough for a true result.
        return isBilibili0 || isBilibili1
    }

    /**
     * Same lookahead scheme as isAliYunLink, but the share code after the prefix must be 20
     * characters from the class instead of 11.
     */
    fun isJianGuoYunLink(link : String) : Boolean{
        //坚果云分享目录
        val isJianGuoYun = "https://www.jianguoyun.com/p/(?=.*[a-z])(?=.*\\d)(?=.*[A-Z])[a-z-\\dA-Z]{20}".toRegex().containsMatchIn(link)
        Logger.logErrorWithTag("TAG", "isJianGuoYun: $isJianGuoYun")
        return isJianGuoYun
    }

    /**
     * No trailing slash is required after the host, so any continuation of that prefix, including
     * a longer host name, still matches.
     */
    fun isTiktokLink(link : String) : Boolean{
        val regex = "https://v.douyin.com".toRegex()
        val isTiktok = regex.containsMatchIn(link)
        Logger.logErrorWithTag("TAG", "isTiktok: $isTiktok")
        return isTiktok
    }

    /**
     * Matches only the short-link host prefix; other link forms from the same service return
     * false.
     */
    fun isXiguaLink(link : String) : Boolean{
        val regex = "https://v.ixigua.com/".toRegex()
        val isXigua = regex.containsMatchIn(link)
        Logger.logErrorWithTag("TAG", "isXigua: $isXigua")
        return isXigua
    }

    /**
     * Either prefix passes; the mobile one has no trailing slash, so any text may follow it.
     */
    fun isYoukuLink(link : String) : Boolean{
        //桌面端
        val regex0 = "https://v.youku.com/v_show/".toRegex()
        val isYouku0 = regex0.containsMatchIn(link)
        //移动端
        val regex1 = "https://m.youku.com/mid_video".toRegex()
        val isYouku1 = regex1.containsMatchIn(link)

        Logger.logErrorWithTag("TAG","isYouku: $isYouku0")

        // True when either the desktop or the mobile prefix is found anywhere in the link.
        return isYouku0 || isYouku1
    }

}
