/*
 * Assembles the relative query string for each API option from the paging, sort, filter and block
 * values currently in AppConfig. Every builder ends with buildCommonParams, which adds client
 * identity fields plus a time value and its md5 token taken at call time, so each call yields a
 * fresh token. Only the search keyword, the country fields and the device name are URL-encoded;
 * ids and other values go in as given.
 */
package com.lanrotra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import com.config.AppConfig;

/** Builds the query strings of the api
 *
 */
public final class UrlBuilder {
    public static String logTag = "TAG_URL_PROVIDER";


    public static String buildMovieQuery() {
        String url = "?option=category&type=movies"
                + "&page=" + AppConfig.currentPage
                + "&total=" + AppConfig.totalRecord
                + "&sort=" + AppConfig.movieSort
                + "&filter=" + AppConfig.movieFilter
                + "&block=" + AppConfig.blockId
                + "&" + buildCommonParams();


        return url;
    }

    public static String buildTvShowQuery() {
        // Carries the same fields as the movie query plus status, sent as tvStatus - 1, so 2
        // becomes 1 and 0 becomes -1.
        String url = "?option=category&type=tvshow"
                + "&page=" + AppConfig.currentPage
                + "&total=" + AppConfig.totalRecord
                + "&sort=" + AppConfig.tvSort
                + "&filter=" + AppConfig.tvFilter
                + "&status=" + (AppConfig.tvStatus - 1)
                + "&block=" + AppConfig.blockId
                + "&" + buildCommonParams();



        return url;
    }


    public static String buildCategoryQuery(int type) {

        String url = "?option=category";
        // type 1 requests TV shows and any other value requests movies. Sort, filter and status
        // are fixed rather than read from AppConfig.
        url += (type == 1) ? "&type=tvshow" : "&type=movies";
        url += "&page=" + AppConfig.currentPage
                + "&total=" + AppConfig.totalRecord
                + "&sort=" + "4"
                + "&filter=" + "-1"
                + "&status=" + "-1"
                + "&block=" + AppConfig.blockId
                + "&" + buildCommonParams();



        return url;
    }

    public static String buildSearchQuery(String keyword) {
        String url = null;
        try {
            // The keyword is form-encoded, so "tom & jerry" becomes "tom+%26+jerry". UTF-8 support
            // is guaranteed by the platform, so the catch that leaves url null is not reached in
            // practice.
            url = "?option=search"
                    + "&q=" + URLEncoder.encode(keyword, "UTF-8")
                    + "&page=" + AppConfig.searchPage
                    + "&total=" + AppConfig.searchTotalRecord
                    + "&block=" + AppConfig.blockId
                    + "&" + buildCommonParams();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String buildContentQuery(String id) {
        String url = "?option=content"
                + "&id=" + id
                + "&" + buildCommonParams();


        return url;
    }

    public static String buildConfigQuery() {
        String url = "?option=config"
                + "&" + buildCommonParams();

        return url;
    }

    public static String buildFilmQuery(String id, String cataid) {
        String url = "?option=filmcontent"
                + "&id=" + id
                + "&cataid=" + cataid
                + "&" + buildCommonParams();

        return url;
    }

    public static String buildBoxQuery() {
        String url = "?option=getbox"
                + "&" + buildCommonParams();

        return url;
    }

    public static String buildContentBoxQuery(String id) {
        String url = "?option=contentbox"
                + "&id_box=" + id
                + "&page=" + AppConfig.currentPage
                + "&total=" + AppConfig.totalRecord
                + "&block=" + AppConfig.blockId
                + "&" + buildCommonParams();


        return url;
    }


    // common params; empty if any of them can't be built
    private static String buildCommonParams() {
        String token1 = "";
        // The first 10 digits of the 13-digit millisecond clock are whole seconds, so
        // "1234567890123" gives "1234567890". The token is the md5 of that same string, so time
        // and token always come from the same instant.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        token1 = AppUtils.md5(time);
        String queryString = "";
        try {
            queryString += "os=" + "android";
            queryString += "&version=" + AppConfig.versionName;
            queryString += "&versioncode=" + AppConfig.versionCode.toString();
            // A null identity field makes toString or encode throw. The catch then drops every
            // common parameter, leaving the query ending in "&".
            queryString += "&param_1=" + AppConfig.packageNameHash.toString()
                    + "&deviceid=" + AppConfig.deviceId.toString()
                    + "&param_3=" + AppConfig.signatureHash.toString()
                    + "&param_4=" + URLEncoder.encode(Locale.getDefault().getCountry(), "UTF-8")
                    + "&param_5=" + URLEncoder.encode(AppConfig.countryIso, "UTF-8");

            queryString += "&token=" + token1;
            queryString += "&time=" + time;
            queryString += "&devicename=" + URLEncoder.encode(AppConfig.deviceName, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            queryString = "";
        }

        return queryString;
    }

    public static String buildErrorQuery(String id) {
        // The id is sent unencoded, as in the other id-based builders.
        String url = "?option=error&id=" + id
                + "&" + buildCommonParams();

        return url;
    }
}
