/*
 * Shows a searchable list of phone country codes, parsed from an embedded JSON table and split
 * into sections, and returns the entry the user taps to the calling activity. onCreate copies the
 * table into allCountries and starts IndexLoadTask. On a worker thread, that task turns a flat
 * list into header rows interleaved with entries and records the header positions. On the main
 * thread it then swaps those lists into displayList and sectionPositions and rebuilds the adapter
 * and the index bar. Search text goes from searchWatcher into the adapter's filter, and
 * CountryFilter matches names by prefix against allCountries and hands the matches to a fresh
 * IndexLoadTask, so the initial list and every search result take the same grouping path. A tap on
 * a row whose code is above zero sets RESULT_OK with that entry under "it_country_code_item" and
 * closes the screen.
 */
package com.zalverio.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.bean.CountryCode;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.listviewfilter.IndexBarView;
import com.zalverio.view.listviewfilter.PinnedHeaderAdapter;
import com.zalverio.view.listviewfilter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机号码区域码选择（支持搜索）
 */
@ContentView(R.layout.act_country)
public class CountryActivity extends BaseActivity {

    /**
     * Bound by the view-injection annotation from the content layout. setupAdapter gives it the
     * adapter, index bar, preview view and scroll listener. IndexLoadTask switches its visibility
     * between the loading, list and empty states.
     */
    @ViewInject(R.id.phlv_act_country)
    private PinnedHeaderListView listView;
    /**
     * Stays null until the first IndexLoadTask posts at least one row. Every later non-empty run
     * replaces it with a new instance, and searchWatcher always reads the current one. A run that
     * ends empty leaves the previous instance in place.
     */
    private PinnedHeaderAdapter adapter;

    /**
     * Its text drives the search. The watcher is attached only in onPostCreate, so earlier text
     * changes do not filter.
     */
    @ViewInject(R.id.et_act_country_search)
    private EditText searchView;

    /**
     * Visible while a grouping task is running, from onPreExecute until onPostExecute picks the
     * list or the empty state.
     */
    @ViewInject(R.id.pb_loading)
    private ProgressBar loadingBar;

    /**
     * Its left action finishes without calling setResult, so the caller gets Android's default
     * cancelled result and no extra.
     */
    @ViewInject(R.id.nbv_act_country)
    private NavigationBarView navigationBar;

    /**
     * Shown in place of the list when a grouping run produces no rows. For example, search text
     * that starts no country name gives an empty match list, so the task builds no rows.
     */
    @ViewInject(R.id.tv_empty)
    private TextView emptyView;

    /**
     * Rows currently on screen, with header rows and entries interleaved. Item clicks index into
     * it by position, so it must be the same instance the adapter was built from. It is replaced
     * as a whole in onPostExecute and never edited in place.
     */
    private ArrayList<CountryCode> displayList;
    /**
     * Positions in displayList of every header row, one per section and in display order. It is
     * built by the same task run as displayList and always swapped together with it.
     */
    private ArrayList<Integer> sectionPositions;
    /**
     * Master list that every search starts from. It is filled once in onCreate and nothing writes
     * to it afterwards, so the grouping task and the filter only ever read it from their worker
     * threads. CountryFilter returns this very instance, not a copy, when the query is empty.
     */
    private ArrayList<CountryCode> allCountries = new ArrayList<CountryCode>();

    /**
     * Parsed once, when the class loads, into CountryCode objects that every instance of the
     * activity shares. Order matters: grouping walks the list in order and opens a new section
     * each time the uppercased index differs from the previous one. The first twelve entries share
     * the index 常用 and reappear later under letter sections, so those names show twice in the full
     * list and in matching searches. Every entry carries a non-null index, which doInBackground
     * relies on when it uppercases it. Several entries share a code, such as 1 or 7.
     */
    private static final List<CountryCode> countryCodes = JSON.parseArray("[\n" +
            "    {\n" +
            "        \"code\": 86,\n" +
            "        \"val\": \"中国\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 886,\n" +
            "        \"val\": \"台湾\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 853,\n" +
            "        \"val\": \"澳门\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 852,\n" +
            "        \"val\": \"香港\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 82,\n" +
            "        \"val\": \"韩国\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1,\n" +
            "        \"val\": \"加拿大\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 81,\n" +
            "        \"val\": \"日本\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1,\n" +
            "        \"val\": \"美国\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 44,\n" +
            "        \"val\": \"英国\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 65,\n" +
            "        \"val\": \"新加坡\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 60,\n" +
            "        \"val\": \"马来西亚\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 66,\n" +
            "        \"val\": \"泰国\",\n" +
            "        \"index\": \"常用\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 213,\n" +
            "        \"val\": \"阿尔及利亚\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 353,\n" +
            "        \"val\": \"爱尔兰\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 247,\n" +
            "        \"val\": \"阿森松(英)\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 372,\n" +
            "        \"val\": \"爱沙尼亚\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 968,\n" +
            "        \"val\": \"阿曼\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 20,\n" +
            "        \"val\": \"埃及\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 61,\n" +
            "        \"val\": \"澳大利亚\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 93,\n" +
            "        \"val\": \"阿富汗\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 355,\n" +
            "        \"val\": \"阿尔巴尼亚\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 251,\n" +
            "        \"val\": \"埃塞俄比亚\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 376,\n" +
            "        \"val\": \"安道尔\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 244,\n" +
            "        \"val\": \"安哥拉\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1264,\n" +
            "        \"val\": \"安圭拉岛(英)\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1268,\n" +
            "        \"val\": \"安提瓜和巴布达\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 54,\n" +
            "        \"val\": \"阿根廷\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 297,\n" +
            "        \"val\": \"阿鲁巴岛\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 43,\n" +
            "        \"val\": \"奥地利\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 994,\n" +
            "        \"val\": \"阿塞拜疆\",\n" +
            "        \"index\": \"A\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 359,\n" +
            "        \"val\": \"保加利亚\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 55,\n" +
            "        \"val\": \"巴西\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 354,\n" +
            "        \"val\": \"冰岛\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 267,\n" +
            "        \"val\": \"博茨瓦纳\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 387,\n" +
            "        \"val\": \"波斯尼亚和黑塞哥维那\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 48,\n" +
            "        \"val\": \"波兰\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 591,\n" +
            "        \"val\": \"玻利维亚\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 975,\n" +
            "        \"val\": \"不丹\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1441,\n" +
            "        \"val\": \"百慕大群岛(英)\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 51,\n" +
            "        \"val\": \"秘鲁\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 595,\n" +
            "        \"val\": \"巴拉圭\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 675,\n" +
            "        \"val\": \"巴布亚新几内亚\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 229,\n" +
            "        \"val\": \"贝宁\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 507,\n" +
            "        \"val\": \"巴拿马\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1242,\n" +
            "        \"val\": \"巴哈马国\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 680,\n" +
            "        \"val\": \"帕劳(美)\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 92,\n" +
            "        \"val\": \"巴基斯坦\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 973,\n" +
            "        \"val\": \"巴林\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 501,\n" +
            "        \"val\": \"伯利兹\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1,\n" +
            "        \"val\": \"波多黎各(美)\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 257,\n" +
            "        \"val\": \"布隆迪\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 226,\n" +
            "        \"val\": \"布基纳法索\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 32,\n" +
            "        \"val\": \"比利时\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1246,\n" +
            "        \"val\": \"巴巴多斯\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 375,\n" +
            "        \"val\": \"白俄罗斯\",\n" +
            "        \"index\": \"B\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 240,\n" +
            "        \"val\": \"赤道几内亚\",\n" +
            "        \"index\": \"C\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 850,\n" +
            "        \"val\": \"朝鲜\",\n" +
            "        \"index\": \"C\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 49,\n" +
            "        \"val\": \"德国\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1767,\n" +
            "        \"val\": \"多米尼克国\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1809,\n" +
            "        \"val\": \"多米尼加共和国\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1684,\n" +
            "        \"val\": \"东萨摩亚(美)\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 228,\n" +
            "        \"val\": \"多哥\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 45,\n" +
            "        \"val\": \"丹麦\",\n" +
            "        \"index\": \"D\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 593,\n" +
            "        \"val\": \"厄瓜多尔\",\n" +
            "        \"index\": \"E\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 7,\n" +
            "        \"val\": \"俄罗斯\",\n" +
            "        \"index\": \"E\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 291,\n" +
            "        \"val\": \"厄立特里亚\",\n" +
            "        \"index\": \"E\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 679,\n" +
            "        \"val\": \"斐济\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 238,\n" +
            "        \"val\": \"佛得角\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 14397,\n" +
            "        \"val\": \"梵蒂冈\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 298,\n" +
            "        \"val\": \"法罗群岛(丹)\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 33,\n" +
            "        \"val\": \"法国\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 500,\n" +
            "        \"val\": \"福克兰群岛\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 63,\n" +
            "        \"val\": \"菲律宾\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 358,\n" +
            "        \"val\": \"芬兰\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 689,\n" +
            "        \"val\": \"法属波里尼西亚\",\n" +
            "        \"index\": \"F\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 590,\n" +
            "        \"val\": \"瓜德罗普岛(法)\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 242,\n" +
            "        \"val\": \"刚果\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 220,\n" +
            "        \"val\": \"冈比亚\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 53,\n" +
            "        \"val\": \"古巴\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 592,\n" +
            "        \"val\": \"圭亚那\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 995,\n" +
            "        \"val\": \"格鲁吉亚\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 299,\n" +
            "        \"val\": \"格陵兰岛\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1473,\n" +
            "        \"val\": \"格林纳达\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 506,\n" +
            "        \"val\": \"哥斯达黎加\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1671,\n" +
            "        \"val\": \"关岛(美)\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 57,\n" +
            "        \"val\": \"哥伦比亚\",\n" +
            "        \"index\": \"G\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 599,\n" +
            "        \"val\": \"荷属安的列斯群岛\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 7,\n" +
            "        \"val\": \"哈萨克斯坦\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 31,\n" +
            "        \"val\": \"荷兰\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 82,\n" +
            "        \"val\": \"韩国\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 504,\n" +
            "        \"val\": \"洪都拉斯\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 509,\n" +
            "        \"val\": \"海地\",\n" +
            "        \"index\": \"H\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 224,\n" +
            "        \"val\": \"几内亚\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 855,\n" +
            "        \"val\": \"柬埔塞\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 996,\n" +
            "        \"val\": \"吉尔吉斯斯坦\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 241,\n" +
            "        \"val\": \"加蓬\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 686,\n" +
            "        \"val\": \"基里巴斯\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 245,\n" +
            "        \"val\": \"几内亚比绍\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1,\n" +
            "        \"val\": \"加拿大\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 233,\n" +
            "        \"val\": \"加纳\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 420,\n" +
            "        \"val\": \"捷克\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 263,\n" +
            "        \"val\": \"津巴布韦\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 253,\n" +
            "        \"val\": \"吉布提\",\n" +
            "        \"index\": \"J\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 225,\n" +
            "        \"val\": \"科特迪瓦\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 385,\n" +
            "        \"val\": \"克罗地亚\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1345,\n" +
            "        \"val\": \"开曼群岛(英)\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 237,\n" +
            "        \"val\": \"喀麦隆\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 974,\n" +
            "        \"val\": \"卡塔尔\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 61,\n" +
            "        \"val\": \"科科斯岛\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 254,\n" +
            "        \"val\": \"肯尼亚\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 965,\n" +
            "        \"val\": \"科威特\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 269,\n" +
            "        \"val\": \"科摩罗\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 682,\n" +
            "        \"val\": \"科克群岛(新)\",\n" +
            "        \"index\": \"K\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 961,\n" +
            "        \"val\": \"黎巴嫩\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 262,\n" +
            "        \"val\": \"留尼汪岛\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 266,\n" +
            "        \"val\": \"莱索托\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 231,\n" +
            "        \"val\": \"利比里亚\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 218,\n" +
            "        \"val\": \"利比亚\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 423,\n" +
            "        \"val\": \"列支敦士登\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 370,\n" +
            "        \"val\": \"立陶宛\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 352,\n" +
            "        \"val\": \"卢森堡\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 856,\n" +
            "        \"val\": \"老挝\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 371,\n" +
            "        \"val\": \"拉脱维亚\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 250,\n" +
            "        \"val\": \"卢旺达\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 40,\n" +
            "        \"val\": \"罗马尼亚\",\n" +
            "        \"index\": \"L\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 265,\n" +
            "        \"val\": \"马拉维\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 880,\n" +
            "        \"val\": \"孟加拉国\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 223,\n" +
            "        \"val\": \"马里\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 356,\n" +
            "        \"val\": \"马耳他\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 692,\n" +
            "        \"val\": \"马绍尔群岛\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 596,\n" +
            "        \"val\": \"马提尼克(法)\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 222,\n" +
            "        \"val\": \"毛里塔尼亚\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 230,\n" +
            "        \"val\": \"毛里求斯\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 262,\n" +
            "        \"val\": \"马约特岛\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 52,\n" +
            "        \"val\": \"墨西哥\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 691,\n" +
            "        \"val\": \"密克罗尼西亚(美)\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 377,\n" +
            "        \"val\": \"摩纳哥\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 976,\n" +
            "        \"val\": \"蒙古\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1664,\n" +
            "        \"val\": \"蒙特塞拉特岛(英)\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 212,\n" +
            "        \"val\": \"摩洛哥\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 258,\n" +
            "        \"val\": \"莫桑比克\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 95,\n" +
            "        \"val\": \"缅甸\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 264,\n" +
            "        \"val\": \"纳米比亚\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 60,\n" +
            "        \"val\": \"马来西亚\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1670,\n" +
            "        \"val\": \"马里亚纳群岛\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 389,\n" +
            "        \"val\": \"马其顿\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1,\n" +
            "        \"val\": \"美国\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 373,\n" +
            "        \"val\": \"摩尔多瓦\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 261,\n" +
            "        \"val\": \"马达加斯加\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 960,\n" +
            "        \"val\": \"马尔代夫\",\n" +
            "        \"index\": \"M\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 227,\n" +
            "        \"val\": \"尼日尔\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 683,\n" +
            "        \"val\": \"纽埃岛(新)\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 672,\n" +
            "        \"val\": \"诺福克岛(澳)\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 234,\n" +
            "        \"val\": \"尼日利亚\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 47,\n" +
            "        \"val\": \"挪威\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 27,\n" +
            "        \"val\": \"南非\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 674,\n" +
            "        \"val\": \"瑙鲁\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 977,\n" +
            "        \"val\": \"尼泊尔\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 381,\n" +
            "        \"val\": \"南斯拉夫\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 505,\n" +
            "        \"val\": \"尼加拉瓜\",\n" +
            "        \"index\": \"N\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 351,\n" +
            "        \"val\": \"葡萄牙\",\n" +
            "        \"index\": \"P\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 81,\n" +
            "        \"val\": \"日本\",\n" +
            "        \"index\": \"R\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 46,\n" +
            "        \"val\": \"瑞典\",\n" +
            "        \"index\": \"R\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 268,\n" +
            "        \"val\": \"斯威士兰\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 252,\n" +
            "        \"val\": \"索马里\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 677,\n" +
            "        \"val\": \"所罗门群岛\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 386,\n" +
            "        \"val\": \"斯洛文尼亚\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 421,\n" +
            "        \"val\": \"斯洛伐克\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 232,\n" +
            "        \"val\": \"塞拉利昂\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 248,\n" +
            "        \"val\": \"塞舌尔\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1869,\n" +
            "        \"val\": \"圣克里斯托弗和尼维斯\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 221,\n" +
            "        \"val\": \"塞内加尔\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 597,\n" +
            "        \"val\": \"苏里南\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 357,\n" +
            "        \"val\": \"塞浦路斯\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 966,\n" +
            "        \"val\": \"沙特阿拉伯\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 239,\n" +
            "        \"val\": \"圣多美和普林西比\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 290,\n" +
            "        \"val\": \"圣赫勒拿\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 378,\n" +
            "        \"val\": \"圣马力诺\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1784,\n" +
            "        \"val\": \"圣文森特岛(英)\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 61,\n" +
            "        \"val\": \"圣诞岛\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 508,\n" +
            "        \"val\": \"圣皮埃尔岛及密克隆岛\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 249,\n" +
            "        \"val\": \"苏丹\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1758,\n" +
            "        \"val\": \"圣卢西亚\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 259,\n" +
            "        \"val\": \"桑给巴尔\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 503,\n" +
            "        \"val\": \"萨尔瓦多\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 94,\n" +
            "        \"val\": \"斯里兰卡\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 41,\n" +
            "        \"val\": \"瑞士\",\n" +
            "        \"index\": \"S\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1868,\n" +
            "        \"val\": \"特立尼达和多巴哥\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 66,\n" +
            "        \"val\": \"泰国\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 255,\n" +
            "        \"val\": \"坦桑尼亚\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 992,\n" +
            "        \"val\": \"塔吉克斯坦\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 676,\n" +
            "        \"val\": \"汤加\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 688,\n" +
            "        \"val\": \"图瓦卢\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 216,\n" +
            "        \"val\": \"突尼斯\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 90,\n" +
            "        \"val\": \"土耳其\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 993,\n" +
            "        \"val\": \"土库曼斯坦\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1649,\n" +
            "        \"val\": \"特克斯和凯科斯群岛(英)\",\n" +
            "        \"index\": \"T\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 256,\n" +
            "        \"val\": \"乌干达\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 58,\n" +
            "        \"val\": \"委内瑞拉\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 678,\n" +
            "        \"val\": \"瓦努阿图\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 998,\n" +
            "        \"val\": \"乌兹别克斯坦\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 380,\n" +
            "        \"val\": \"乌克兰\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 598,\n" +
            "        \"val\": \"乌拉圭\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 502,\n" +
            "        \"val\": \"危地马拉\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1340,\n" +
            "        \"val\": \"维尔京群岛(英)\",\n" +
            "        \"index\": \"W\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 687,\n" +
            "        \"val\": \"新喀里多尼亚群岛(法)\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 963,\n" +
            "        \"val\": \"叙利亚\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 65,\n" +
            "        \"val\": \"新加坡\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 34,\n" +
            "        \"val\": \"西班牙\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 36,\n" +
            "        \"val\": \"匈牙利\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 64,\n" +
            "        \"val\": \"新西兰\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 685,\n" +
            "        \"val\": \"西萨摩亚\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 30,\n" +
            "        \"val\": \"希腊\",\n" +
            "        \"index\": \"X\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 62,\n" +
            "        \"val\": \"印度尼西亚\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 44,\n" +
            "        \"val\": \"英国\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 39,\n" +
            "        \"val\": \"意大利\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 374,\n" +
            "        \"val\": \"亚美尼亚\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 962,\n" +
            "        \"val\": \"约旦\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 1876,\n" +
            "        \"val\": \"牙买加\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 972,\n" +
            "        \"val\": \"以色列\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 964,\n" +
            "        \"val\": \"伊拉克\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 98,\n" +
            "        \"val\": \"伊郎\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 91,\n" +
            "        \"val\": \"印度\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 84,\n" +
            "        \"val\": \"越南\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 967,\n" +
            "        \"val\": \"也门\",\n" +
            "        \"index\": \"Y\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 56,\n" +
            "        \"val\": \"智利\",\n" +
            "        \"index\": \"Z\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 236,\n" +
            "        \"val\": \"中非\",\n" +
            "        \"index\": \"Z\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 235,\n" +
            "        \"val\": \"乍得\",\n" +
            "        \"index\": \"Z\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 260,\n" +
            "        \"val\": \"赞比亚\",\n" +
            "        \"index\": \"Z\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": 350,\n" +
            "        \"val\": \"直布罗陀(英)\",\n" +
            "        \"index\": \"Z\"\n" +
            "    }\n" +
            "]", CountryCode.class);

    // 输入的监听：
    private TextWatcher searchWatcher = new TextWatcher() {
        // Left empty: filtering waits for afterTextChanged, where the edit has been applied and
        // the whole text can be read once.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int
                count) {
        }

        // Left empty because the TextWatcher interface requires it. Nothing here needs the text
        // before the change.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs once per edit with the final field contents. This includes clearing the field,
        // which sends an empty query and brings back the full list.
        @Override
        public void afterTextChanged(Editable s) {
            // Takes a plain String snapshot of the Editable, so later edits cannot change the
            // query already handed to the filter. A cleared field gives "", and CountryFilter
            // treats "" as show everything.
            String filterStr = s.toString();
            // The adapter exists only after the first grouping run posts rows. Edits made before
            // that are dropped, not queued, so text typed during the initial load takes effect
            // only on the next edit.
            if (adapter != null) {
                // Android's Filter does the matching off the main thread and delivers the result
                // back on it. The search field therefore never blocks while the name list is
                // scanned.
                adapter.getFilter().filter(filterStr);
            }
        }
    };

    /**
     * The steps must run in this order: views ready, listeners attached, master list filled, then
     * the first grouping run started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupListeners dereferences navigationBar and listView right after this, so the injected
        // fields must already be set when super.onCreate returns.
        super.onCreate(savedInstanceState);
        // The listeners can be attached before any data exists, because the list stays hidden
        // behind the loading state until the first run posts rows.
        setupListeners();

        // Copies the shared entry references into this instance's master list, so filtering and
        // grouping work on the activity's own list while the static table is never changed.
        allCountries.addAll(countryCodes);
        // Both lists must exist before the task runs. onPostExecute replaces them with the lists
        // the task built, and the adapter and index bar are then given those instances.
        sectionPositions = new ArrayList<>();
        displayList = new ArrayList<>();

        // Groups the full list. execute returns at once: onPreExecute shows the loading state on
        // the main thread, the grouping runs on a worker, and onPostExecute builds the adapter.
        // The vararg array carries this single list as its first element.
        new CountryActivity.IndexLoadTask().execute(allCountries);
    }

    /**
     * Attaches the two user actions: back via the navigation bar, and picking a row. Neither
     * depends on the list data being loaded yet.
     */
    private void setupListeners() {
        // The left action only finishes the activity. No result is set, so the caller sees the
        // default cancelled result.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker without a selection.
                finish();
            }
        });
        // The list position maps directly to the same index in displayList, headers included,
        // because both the adapter and this lookup read that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads displayList at the time of the click. That is the list built by the most
            // recent run that produced rows, which is the one the visible adapter was built from.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // result：
                CountryCode cc = displayList.get(position);
                // IndexLoadTask creates header rows with new CountryCode() and sets only index and
                // val, never code. This check is what lets a tap on an entry return it while a tap
                // on a section title does nothing.
                if (cc.getCode() > 0) {                                                                    //不是常用和标题
                    // A fresh Intent carries just the chosen entry back to the caller.
                    Intent data = new Intent();
                    // Puts the whole entry, not just its code, under the key the caller reads.
                    // Several entries share a code (for example 1 or 7), so the name is needed to
                    // tell them apart.
                    data.putExtra("it_country_code_item", cc);
                    // RESULT_OK marks a real selection. The back action finishes without this, so
                    // the caller can tell a pick from a cancel.
                    setResult(Activity.RESULT_OK, data);
                    // Closes the picker right after the selection, so at most one result is
                    // delivered.
                    finish();
                }
            }
        });
    }

    /**
     * By the time this runs, onRestoreInstanceState has already put any saved text back into the
     * field. That text arrives before the watcher exists and so does not start a filter; only
     * later edits do.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Attaches the watcher that forwards each edit to the adapter's filter.
        searchView.addTextChangedListener(searchWatcher);
        // The watcher is added before super returns. The order only matters in that the watcher
        // exists once onPostCreate has completed.
        super.onPostCreate(savedInstanceState);
    }

    private void setupAdapter() {
        // The adapter and the index bar both hold displayList and sectionPositions by reference.
        // Call this only once a task has finished filling them, as onPostExecute
        // does. Each call builds a new adapter and a new index bar.
        adapter = new PinnedHeaderAdapter(this, displayList, sectionPositions);
        // Replaces any previous adapter on the list, so rows from an older run stop being shown
        // once the new lists are in place.
        listView.setAdapter(adapter);
        // The inflater builds the index bar and the preview view, which the list view takes as
        // separate child views.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with listView as parent so its layout parameters resolve against the list, but
        // with attachToRoot false. The list receives the view through setIndexBarView rather than
        // as an ordinary child.
        IndexBarView indexBarView = (IndexBarView) layoutInflater.inflate(R.layout.view_index_bar, listView, false);
        // The index bar gets the same list instances as the adapter, so its letters and the header
        // rows it jumps to stay in step with what is shown.
        indexBarView.setData(listView, displayList, sectionPositions);
        // Hands the newly built bar to the list, replacing the one from any earlier run.
        listView.setIndexBarView(indexBarView);
        // Inflated the same way as the index bar, attached to nothing, and handed to the list as
        // its preview view.
        View preview = layoutInflater.inflate(R.layout.view_preview, listView, false);
        listView.setPreviewView(preview);
        // The adapter also serves as the list's scroll listener, so the scroll listener is
        // replaced each time a new adapter is built.
        listView.setOnScrollListener(adapter);
    }

    /**
     * Hides the index bar while a search is active and shows it when the query is cleared.
     * Example: "中" hides it; "" or null shows it again.
     */
    private void updateIndexBarVisibility(String str) {
        // Checks for null before length, so a null query counts as no search and keeps the bar
        // visible.
        if (str != null && str.length() > 0) {
            listView.setIndexBarVisibility(false);
        } else {
            listView.setIndexBarVisibility(true);
        }
    }

    /**
     * 找到当前字母所在的位置
     */
    private int findSectionPosition(String str) {
        // Stays -1 when no row's index equals str, which the caller receives as not found.
        int mPosition = -1;
        // Scans the current displayList from the top, so the result is the first match in display
        // order and the cost grows with the list length.
        for (int i = 0; i < displayList.size(); i++) {
            CountryCode contactsItem = displayList.get(i);
            // TextUtils.isEmpty covers both null and "", so rows without an index are skipped
            // instead of throwing on equals.
            if (TextUtils.isEmpty(contactsItem.getIndex())) {
                continue;
            }
            // The comparison is case-sensitive. Header rows carry the uppercased index and entries
            // the raw one, so with already-uppercase data the header is found first, because it
            // comes before its entries.
            if (contactsItem.getIndex().equals(str)) {
                // Keeps the first match and stops scanning.
                mPosition = i;
                break;
            }
        }
        // Returns a position into displayList, or -1.
        return mPosition;
    }

    /**
     * 按索引分组并插入分组标题，然后显示列表
     */
    private class IndexLoadTask extends AsyncTask<ArrayList<CountryCode>, Void, Void> {

        /**
         * Output rows of this run only. A new task is created for every run, so runs never share
         * these lists, and onPostExecute hands them over as displayList.
         */
        private ArrayList<CountryCode> rows = new ArrayList<>();
        /**
         * Header positions in rows, added in the same pass and handed over as sectionPositions.
         */
        private ArrayList<Integer> sections = new ArrayList<>();

        /**
         * Runs on the worker thread and builds both lists from scratch in this task's own lists,
         * which onPostExecute then puts in place of the previous grouping. The result is one
         * header row followed by that section's items in input order. The section list holds the
         * header positions in the same order.
         */
        protected Void doInBackground(ArrayList<CountryCode>... indexList) {
            // Resets this task's own lists before building. An AsyncTask instance executes only
            // once, so they are normally still empty here.
            rows.clear();
            sections.clear();
            // The list passed to execute: either allCountries or a filter match list.
            ArrayList<CountryCode> infoList = indexList[0];
            // The gate checks allCountries rather than the argument. An empty argument list simply
            // gives no iterations and no rows.
            if (allCountries.size() > 0) {
                // Starts as "" so the first entry opens a header. An entry whose uppercased index
                // is itself "" would match this start value and be added with no header.
                String index = "";
                for (CountryCode contactsItem : infoList) {

                    // Uppercasing uses the default locale, so the section key follows that
                    // locale's case mapping. A null index throws here on the worker thread.
                    String i = contactsItem.getIndex().toUpperCase(Locale.getDefault());
                    // A change of key opens a new section. Groups form from consecutive runs, so a
                    // key that shows up again later in the input gets a second header.
                    if (!index.equals(i)) {
                        // The synthetic header row has no code set, which is what the click
                        // handler's code check relies on.
                        CountryCode con = new CountryCode();
                        // The header's index is the uppercased key, the form the index bar and the
                        // activity's findSectionPosition compare against.
                        con.setIndex(i);
                        // The header's display text is the raw index, for example 常用 or "A".
                        con.setVal(contactsItem.getIndex());
                        // The header goes in immediately before the first entry of its section.
                        rows.add(con);
                        // The entry that opened the section follows its header.
                        rows.add(contactsItem);
                        // Finds the header just added by scanning the rows built so far from the start for
                        // the first row whose index equals the raw index. This lands on the header
                        // only while the raw index is already uppercase or has no case, as with
                        // "常用". Example: the "常用" header sits at 0 and its twelve entries at 1 to
                        // 12, so the "A" header lands at 13 and sectionPositions starts [0, 13].
                        // With a lowercase index "a", the header holds "A", so the match would be
                        // the item one row below it. Each call rescans the whole list built so
                        // far.
                        sections.add(findSectionPosition(rows, contactsItem.getIndex()));
                        // Remembers the uppercased key, so the next entry with the same key joins
                        // this section instead of opening another.
                        index = contactsItem.getIndex().toUpperCase(Locale.getDefault());
                    } else {
                        // Same key as the previous entry, so the entry joins the current section
                        // without a header.
                        rows.add(contactsItem);
                    }
                }
            }
            // The results travel through the rows and sections fields rather than the return
            // value, which is why the result type is Void.
            return null;
        }

        /**
         * Returns the first row in list whose non-empty index equals str. At the call site it
         * returns -1 only when str is empty, because the entry just added carries str itself.
         */
        private int findSectionPosition(List<CountryCode> list, String str) {
            for (int i = 0; i < list.size(); i++) {
                String rowIndex = list.get(i).getIndex();
                // Empty or null indexes are skipped, so a null index never reaches equals and an
                // empty str never matches.
                if (!TextUtils.isEmpty(rowIndex) && rowIndex.equals(str)) {
                    return i;
                }
            }
            // No row matched.
            return -1;
        }

        /**
         * Runs on the main thread before the work starts. Filter runs go through it too, so each
         * search briefly swaps the list for the loading bar.
         */
        protected void onPreExecute() {
            // Shows only the loading bar while the task's lists are being built.
            showLoadingState(listView, loadingBar, emptyView);
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground, so it may touch the views and the activity
         * fields.
         */
        protected void onPostExecute(Void result) {
            // A cancelled run changes nothing, leaving the previous lists and adapter in place.
            if (!isCancelled()) {
                // Swaps in this run's lists by reference. The old adapter keeps pointing at the
                // old lists until setupAdapter replaces it.
                displayList = rows;
                // Swapped in the same step as displayList, so the header positions always describe
                // the rows they were built with.
                sectionPositions = sections;
                // An empty result builds no adapter. The old adapter stays on the hidden list and
                // searchWatcher keeps filtering through it, so clearing the search can still
                // restore the full list.
                if (displayList.size() <= 0) {
                    // Hides the list and the loading bar and shows only the empty view.
                    showEmptyState(listView, loadingBar, emptyView);
                } else {
                    // Builds a new adapter and index bar over the lists just swapped in. The click
                    // handler indexes into that same displayList.
                    setupAdapter();
                    // Shows the list and hides the loading bar and the empty view.
                    showListState(listView, loadingBar, emptyView);
                }
            }
            // The superclass call comes after the swap; the swap and the state change above do not
            // depend on it.
            super.onPostExecute(result);
        }

        /**
         * Loading state: only the progress bar is visible. The three state methods each leave
         * exactly one of the three views shown.
         */
        private void showLoadingState(View listView, View loadingBarView, View emptyView2) {
            listView.setVisibility(View.GONE);
            loadingBarView.setVisibility(View.VISIBLE);
            emptyView2.setVisibility(View.GONE);
        }

        /**
         * List state: only the list is visible. It is used once a run posts at least one row.
         */
        private void showListState(View listView, View loadingBarView, View emptyView2) {
            listView.setVisibility(View.VISIBLE);
            loadingBarView.setVisibility(View.GONE);
            emptyView2.setVisibility(View.GONE);
        }

        /**
         * Empty state: only the empty view is visible, used when a run yields no rows.
         */
        private void showEmptyState(View listView, View loadingBarView, View emptyView2) {
            listView.setVisibility(View.GONE);
            loadingBarView.setVisibility(View.GONE);
            emptyView2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Matches search text against country names in allCountries and passes the matches to a new
     * grouping run, which rebuilds the headers and the adapter for just those names.
     */
    public class CountryFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. It only reads allCountries, which nothing writes to
         * after onCreate.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Carries the matching list and its count to publishResults.
            FilterResults results = new FilterResults();
            // Lowercases the query with the default locale, matching how names are lowercased
            // below. Names without case, such as Chinese text, are unaffected.
            String str = prefix.toString().toLowerCase(Locale.getDefault());
            // Tests the raw query's length. An empty query skips matching and returns every entry.
            if (prefix.toString().length() > 0) {
                // A new list per query, so a result never aliases allCountries when some text was
                // entered.
                ArrayList<CountryCode> filterList = new ArrayList<CountryCode>();
                // Locks on this filter instance only, so it orders concurrent calls on the same
                // filter but not other readers of allCountries.
                synchronized (this) {
                    for (CountryCode item : allCountries) {
                        // Prefix match on the name alone; codes and indexes are not searched.
                        // Example: "中" matches 中国 in the 常用 group and 中非 under Z, which later
                        // gives rows [常用 header, 中国, Z header, 中非] and sections [0, 2].
                        if (item.getVal().toLowerCase(Locale.getDefault()).startsWith(str)) {
                            filterList.add(item);
                        }
                    }
                    // The count equals the match list's size and can be zero, which later leads to
                    // the empty state.
                    results.count = filterList.size();
                    // The match list itself goes back as the value.
                    results.values = filterList;
                }
            } else {
                // Same lock as the matching branch.
                synchronized (this) {
                    // The full count, including the twelve repeated 常用 entries.
                    results.count = allCountries.size();
                    // Returns allCountries itself rather than a copy. The grouping run only
                    // iterates it, so the master list is not changed.
                    results.values = allCountries;
                }
            }
            // The result is always filled by one of the two branches, so publishResults never sees
            // empty values from this method.
            return results;
        }

        /**
         * Runs on the main thread, so it may change views and start an AsyncTask.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The values are always an ArrayList of CountryCode, either a match list or
            // allCountries, so this unchecked cast holds.
            ArrayList<CountryCode> retList = (ArrayList<CountryCode>) results.values;
            // Hides the index bar for a non-empty query and shows it for an empty one, before the
            // regrouped list appears.
            updateIndexBarVisibility(constraint.toString());
            // A fresh task for each result, since an AsyncTask runs only once. Its onPostExecute
            // replaces displayList, sectionPositions and the adapter with ones built from these
            // matches.
            new IndexLoadTask().execute(retList);
        }
    }

}
