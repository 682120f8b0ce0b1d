/*
 * Maps list positions 0 to 9 to editorial parameter strings and removes accents from text. The
 * strings are read from the application's resources once, when the class loads, so
 * InfoMoneyApplication.getInstance() must already return the running application. getEditorial
 * returns an empty string for any other position.
 */
package com.lanbevio.infomoney.news;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

import java.text.Normalizer;

public class NewsEditorial {

    public static String NEWS_TYPE = "newsType";

    public static String LATEST = InfoMoneyApplication.getInstance().getString(R.string.latest_param);
    public static String MARKETS =  InfoMoneyApplication.getInstance().getString(R.string.markets_param);
    public static String BLOOMBERG =  InfoMoneyApplication.getInstance().getString(R.string.bloomberg_param);
    public static String WHERE_TO_INVEST = InfoMoneyApplication.getInstance().getString(R.string.where_to_invest_param);
    public static String MY_FINANCES =  InfoMoneyApplication.getInstance().getString(R.string.my_finances_param);
    public static String BUSINESS =  InfoMoneyApplication.getInstance().getString(R.string.business_param);
    public static String PROPERTIES =  InfoMoneyApplication.getInstance().getString(R.string.properties_param);
    public static String FRANCHISE =  InfoMoneyApplication.getInstance().getString(R.string.franchise_param);
    public static String CARREERS =  InfoMoneyApplication.getInstance().getString(R.string.carreers_param);
    public static String BLOGS =  InfoMoneyApplication.getInstance().getString(R.string.blogs_param);

    public  static String stripAccents(String s)
    {
        // NFD splits each accented letter into a base letter plus combining marks, and the regex
        // then removes those marks, so "é" becomes "e".
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    /**
     * Position 0 gives LATEST, 1 MARKETS and so on up to 9 for BLOGS; negative or larger values
     * fall to the empty string.
     */
    public static String getEditorial(int position){
        switch (position){
            case 0:
                return LATEST;
            case 1:
                return MARKETS;
            case 2:
                return BLOOMBERG;
            case 3:
                return WHERE_TO_INVEST;
            case 4:
                return MY_FINANCES;
            case 5:
                return BUSINESS;
            case 6:
                return PROPERTIES;
            case 7:
                return FRANCHISE;
            case 8:
                return CARREERS;
            case 9:
                return BLOGS;
            default:
                return "";

        }
    }
}
