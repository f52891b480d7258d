package com.lorriria.nt.ability.plugin.bi_report;

/**
 * One report record: the step reached and, for game zips, the zip's URL path.
 */
public class RNRequestBean {
    public String _step;
    public String game_zip_url;
}
