package com.cn.telrevio.tyfh.ui.main.myaolan;

/**
 * The me tab's health record (健康档案) is the case history screen, which already shows the layout
 * named for it (health_record): upload a report with photos, and the past reports.
 */
public class HealthRecord extends CasehisActivity {
}
