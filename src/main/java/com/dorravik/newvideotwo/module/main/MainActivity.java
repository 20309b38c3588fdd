/*
 * Runs a TV catch-up guide screen: a row of seven dates, a channel list and a two-column grid of
 * programs for the chosen channel and date, where clicking a program opens the player. Channels
 * arrive through the ChannelsCallback methods and are filtered before being handed to the
 * main-thread handler. Guide entries are kept in epgCache, keyed by channel id and then by date
 * string. That cache is filled from the database at startup and by lists merged through handler
 * message 5. Each change of channel or date posts message 7, which copies the matching cache list
 * into epgs; message 1 then rebuilds the program grid from it. Nearly all UI work passes through
 * the handler's integer message codes, and every access to epgCache is synchronized because a
 * background thread also writes to it.
 */
package com.dorravik.newvideotwo.module.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.adapter.ChannelAdapter;
import com.dorravik.newvideotwo.adapter.DateAdapter;
import com.dorravik.newvideotwo.adapter.ProgramAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.cache2.EpgCacheTask;
import com.dorravik.newvideotwo.cache2.EpgData;
import com.dorravik.newvideotwo.callback.ChannelsCallback;
import com.dorravik.newvideotwo.presenter.ChannelPresenter;
import com.dorravik.newvideotwo.core.presenter.EpgPresenter;
import com.dorravik.newvideotwo.util.AddressUtils;
import com.dorravik.newvideotwo.util.DateUtils;
import com.dorravik.newvideotwo.util.StringUtils;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.model2.ReleaseInfo;
import com.dorravik.newvideotwo.module.play.MoviePlayActivity;
import com.dorravik.newvideotwo.mvp.bean.LiveChannel;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.newvideotwo.mvp.beanResult.GetChannelsResult;
import com.dorravik.newvideotwo.util2.ChannelOrder;
import com.dorravik.newvideotwo.util2.ScreenUtil;
import com.dorravik.newvideotwo.view.FocusGridLayoutManager;
import com.dorravik.newvideotwo.view.FocusLinearLayoutManager;
import com.dorravik.newvideotwo.view.SpaceItemDecoration;
import com.dorravik.yuereplay.R;
import com.branenor.ukingmodule.ukingjnic;

import app.overlay.FloatingToast;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;


/**
 * Besides the callbacks named here, the activity drives D-pad focus between its three lists by
 * hand in onKeyDown, using each item view's integer tag as its adapter position.
 */
public class MainActivity extends BaseActivity implements View.OnFocusChangeListener,ChannelsCallback {
    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.recycler_date_list)
    RecyclerView dateListRecycler;
    @BindView(R.id.recycler_channel_list)
    RecyclerView channelListRecycler;
    @BindView(R.id.recycler_program)
    RecyclerView programListRecycler;
    @BindView(R.id.channel_title)
    TextView channelName;
    @BindView(R.id.current_channel)
    TextView currentChannel;
    @BindView(R.id.LoadingLayout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.program_list_arrow)
    ImageView mProgramListArrow;
    @BindView(R.id.channel_list_arrow)
    ImageView mChannelListArrow;
    @BindView(R.id.img_playerhold)
    ImageView loadingImage;

    private EpgPresenter epgPresenter;

    /**
     * Shared DAO instance; only used by loadEpgFromDb to read every stored guide row.
     */
    private VodDao vodDao=VodDao.getInstance();

    private DateAdapter dateAdapter = null;
    private ChannelAdapter channelAdapter = null;
    private ProgramAdapter programAdapter = null;

    /**
     * 各种数据列表的控制器
     */
    private ChannelPresenter channelPresenter = null;

    /**
     * recycler中获得焦点的频道id
     */
    private String selectedChannelId = null;

    /**
     * Set and cleared by dateFocusListener as date items gain or lose focus.
     */
    private boolean dateFocused = true;
    private boolean isChineseLocale = true;

    // 全局的时间基准，用来生成“今天、昨一天、前两天”的列表
    private Date baseDate = null;
    private Date selectedDate = null;

    /**
     * Index into generatedDateList of the date whose programs are shown; dateFocusListener
     * compares against it to skip reloading the same date.
     */
    private int selectedDateIndex = 0;

    /**
     * dateList is rebuilt by buildDateList; generatedDateList is a copy owned by the DateAdapter,
     * refreshed only when message 2 runs, so rebuilding dateList does not change the adapter's
     * data mid-layout.
     */
    private List<ReleaseInfo> dateList = new ArrayList<ReleaseInfo>();
    private List<ReleaseInfo> generatedDateList = new ArrayList<ReleaseInfo>();

    private int dateFocusIndex = 0;
    /**
     * -1 means no channel has had focus yet, so the first focused channel always differs and
     * always triggers a program load.
     */
    private int channelFocusIndex = -1;

    /**
     * channels holds the filtered, ordered result of the last channel load and also feeds
     * fetchTvodEpg; channelList is the copy bound to the ChannelAdapter.
     */
    private List<LiveChannel> channels = new ArrayList<>();
    private List<LiveEpg> epgs = new ArrayList<>();

    /**
     * channelList and programList are the lists given to the adapters, so they are cleared and
     * refilled in place rather than replaced.
     */
    private List<LiveChannel> channelList = new ArrayList<LiveChannel>();
    private List<LiveEpg> programList = new ArrayList<LiveEpg>();

    private View dateFocusView = null;
    private View channelFocusView = null;
    private View programFocusView = null;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Hosts used by the guide refresh tasks; every EpgData built in fetchTvodEpg shares this same
     * list object, and resolveHost appends to it from a background thread.
     */
    private List<String> ipAddresses = new ArrayList<String>();

    /**
     *  回看的EPG信息：
     *  外层key为频道id，
     *  内层key为日期字符串，value为该频道该日期的节目列表（列表中每个Epg对象的日期都是一样的）。
     **/
    public Map<String,Map<String,List<LiveEpg>>> epgCache= new HashMap<>();

    /**
     * Becomes true once ipAddresses has been filled, either directly in onCreate or at the end of
     * resolveHost; until then scheduleEpgRefresh only polls.
     */
    private boolean ipResolved = false;
    /**
     * True during the two seconds after a first BACK press; a second BACK inside that window
     * finishes the activity.
     */
    private boolean exitPending = false;

    /**
     * Created lazily by tip messages 200 to 202, then reused; hideTipTask dismisses it and sets it
     * back to null.
     */
    private  FloatingToast floatingTip = null;
    /**
     * Sorts the page of channels by ascending sequence and keeps only the wanted ones. It then
     * rebuilds channels through ChannelOrder and posts message 0 so the lists are rebuilt on the
     * handler's thread. The loading overlay is hidden whether or not any data came back.
     */
    @Override
    public void onChannelsLoaded(GetChannelsResult result,int page) {
        if (result!=null) {
            if (result.getData() != null && result.getData().size() > 0) {

                // The sort works in place on the list returned by result.getData().
                List<LiveChannel> list = result.getData() ;
                //频道排序
                Collections.sort(list,new Comparator<LiveChannel>(){
                    // Ascending order of getSequence(); equal sequences compare as 0, so
                    // Collections.sort, being stable, keeps their original relative order.
                    public int compare(LiveChannel obj1, LiveChannel obj2) {
                        if(obj1.getSequence()>obj2.getSequence()) return 1;
                        if(obj1.getSequence()==obj2.getSequence()) return 0;
                        return  -1;
                    }
                });

                // The list is cleared before it is rebuilt, although channels is reassigned from
                // channelOrder a few lines later.
                if(channels==null) {
                    channels = new ArrayList<LiveChannel>();
                }

                if(channels!=null) channels.clear();
                // Whatever order ChannelOrder produces replaces the sorted order once
                // getChannels() is assigned to channels.
                ChannelOrder channelOrder = new ChannelOrder();
                for(int i=0;i<list.size();i++){
                    LiveChannel info = list.get(i);
                    String channel_id = info.getChannel_id();
                    // A channel is kept only when its live_tvod is 1 or 3 AND its id is one of the
                    // listed values; every other channel is dropped.
                    if(info.getLive_tvod()==1||info.getLive_tvod()==3){
                        //过滤掉多余的直播频道
                        if(channel_id.equals("20121")
                                ||channel_id.equals("20197")
                                ||channel_id.equals("20063")
                                ||channel_id.equals("20124")
                                ||channel_id.equals("13026")
                                ||channel_id.equals("13023")
                                ||channel_id.equals("13022")
                                ||channel_id.equals("13021")
                                ||channel_id.equals("13006")
                                ||channel_id.equals("20122")
                                ||channel_id.equals("20125")
                                ||channel_id.equals("20123")
                                ||channel_id.equals("20131")
                                ||channel_id.equals("20130")
                                ||channel_id.equals("20067")
                                ||channel_id.equals("20083")
                                ||channel_id.equals("20144")
                                ||channel_id.equals("30023")
                                ||channel_id.equals("30025")
                                ||channel_id.equals("30031"))
                        {
                            // The title is captured first so that both the stripped title and
                            // title_en are derived from the original string, not from the
                            // already-modified one.
                            String title = info.getTitle();
                            info.setTitle(StringUtils.stripBracketSuffix(title));
                            info.setTitle_en(StringUtils.extractBracketContent(title));
                            channelOrder.addChannel(info);
                        }
                    }
                }
                channels = channelOrder.getChannels();
                LogUtil.e(TAG,channels.size()+"   ");

                // Message 0 only acts when channels is non-empty, but this branch is reached only
                // after at least one input item, so a fully filtered page posts a message that
                // does nothing.
                handler.sendEmptyMessage(0);
            }
        }
        // Runs for a null result and for an empty data list too, so the spinner never stays up
        // after a response.
        hideLoading();
    }
    /**
     * Only hides the spinner; the channel list and any earlier channels are left as they were.
     */
    @Override
    public void onChannelsError(String message,int page) {
        hideLoading();
    }
    private Runnable selectDateTask = new Runnable() {
        @Override
        public void run() {
            String selDate = dateFormat.format(selectedDate);
            
            LogUtil.d(TAG, "selDate=" + selDate);

            epgPresenter.requestData(selectedChannelId,selDate);//请求节目列表数据

        }
    };

    /**
     * Posted with a 5 second delay by message 203; each tip message 200 to 202 first removes any
     * pending run, so a new tip restarts the countdown.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if(floatingTip != null) {
                floatingTip.dismiss();
                floatingTip = null;
            }
        }
    };

    /**
     * Created on the thread that builds the activity, so every case below runs on the main thread.
     * The same handler is given to the application object in onCreate, which lets messages arrive
     * from outside this class.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                // Message.obj: 提示内容
                case 200:
                case 201:
                case 202:
                {
                    // Cancelling the pending hide keeps a tip posted just before an earlier 203
                    // timeout from vanishing early.
                    handler.removeCallbacks(hideTipTask);
                    String tipStr = (String) msg.obj;
                    LogUtil.d(TAG, ">>>>>>>>>>>>>>>>>msg="+msg);
                    if (tipStr != null) {
                        // Only the first tip creates the overlay; later tips just change its text.
                        // A null obj leaves any current tip untouched.
                        if (floatingTip == null) {
                            floatingTip = new FloatingToast(MainActivity.this,tipStr);
                        }
                        floatingTip.setText(tipStr);
                    }
                    break;
                }
                case 203:{
                    // Hides the tip 5000 ms after this message, unless another tip message arrives
                    // first and removes this callback.
                    handler.postDelayed(hideTipTask, 5000);
                    break;
                }
                // Channels are ready: the guide refresh is started, the channel adapter is rebuilt
                // from a copy of channels, and the first channel becomes the selected one.
                case 0: {
                    if (null != channels && channels.size() > 0) {
                        // 启动视频节目单的周期性刷新
                        scheduleEpgRefresh();
                        // 更新频道列表
                        channelList.clear();
                        // scheduleEpgRefresh above now sees the new channels, so the refresh
                        // covers every channel just loaded.
                        channelList.addAll(channels);
                        // A new adapter is built on every load instead of notifying the old one,
                        // and the focus listener must be attached before the adapter is set.
                        channelAdapter = new ChannelAdapter(channelList, isChineseLocale);
                        channelAdapter.setOnItemFocusChangeListener(channelFocusListener);
                        channelListRecycler.setAdapter(channelAdapter);

                        // 加载第一个频道的节目单
                        selectedChannelId = channelList.get(0).getChannel_id();
                        // The scroll hint arrow appears only for more than 8 channels; 8 or fewer
                        // are shown without it.
                        if(channels.size() > 8){
                            mChannelListArrow.setVisibility(View.VISIBLE);
                        }else {
                            mChannelListArrow.setVisibility(View.GONE);
                        }
                        // Shows whatever is already cached for the first channel on the selected
                        // date; selectedDate is set by resetDate in initData before channels can
                        // arrive.
                        if (selectedDate != null && selectedChannelId != null) {
                            final String selDate = dateFormat.format(selectedDate);
                            LogUtil.d(TAG, "selDate=" + selDate);
                            Message msg2 = handler.obtainMessage();
                            msg2.what = 7;
                            msg2.obj = selDate;
                            handler.sendMessage(msg2);
                        }
                        // Right after setAdapter the first row may not be laid out yet, so focus
                        // is tried now, then after 500 ms, then after another 500 ms; if all three
                        // find no view holder, nothing gets focus.
                        RecyclerView.ViewHolder holder = channelListRecycler.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            holder.itemView.requestFocus();
                        }else{
                            channelListRecycler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    RecyclerView.ViewHolder holder2 = channelListRecycler.findViewHolderForAdapterPosition(0);
                                    if (holder2 != null) {
                                        holder2.itemView.requestFocus();
                                    }else{
                                        channelListRecycler.postDelayed(new Runnable(){
                                            @Override
                                            public void run(){
                                                RecyclerView.ViewHolder holder3 = channelListRecycler.findViewHolderForAdapterPosition(0);
                                                if (holder3 != null) {
                                                    holder3.itemView.requestFocus();
                                                }
                                            }
                                        },500);
                                    }
                                }
                            },500);
                        }
                    }
                    break;
                }
                case 300: {
                    // Ends the double-press window begun by the first BACK press, 2000 ms later.
                    exitPending = false;
                    break;
                }
                case 1: {
                    // Rebuilds the program grid from epgs, the list last filled by message 6 or 7.
                    if(epgs != null && epgs.size() > 0) {
                        List<LiveEpg> validInfos = filterValidEpgs(epgs);

                        // 更新节目列表
                        programList.clear();
                        programList.addAll(validInfos);
                        // A fresh adapter per update, so the click and focus listeners are
                        // attached here each time; the old selection goes with the old adapter.
                        programAdapter = new ProgramAdapter(programList, isChineseLocale);
                        programAdapter.setOnItemClickListener(programClickListener);
                        programAdapter.setOnItemFocusChangeListener(programFocusListener);
                        programListRecycler.setAdapter(programAdapter);
                        // More than 14 programs, which is 7 rows in the two-column grid, shows the
                        // scroll hint arrow.
                        if(programList.size() > 14){
                            mProgramListArrow.setVisibility(View.VISIBLE);
                        }else {
                            mProgramListArrow.setVisibility(View.GONE);
                        }

                        // 滚动到最后一个节目
                        int pos = lastProgramIndex();
                        // For a non-empty list lastProgramIndex already returns size - 1, so this
                        // guard changes nothing there; the grid is always scrolled to its last
                        // program.
                        if (pos < 0 || pos >= programList.size()) {
                            pos = programList.size() - 1;
                        }
                        LogUtil.e(TAG, "update:pos" + pos);

                        programListRecycler.scrollToPosition(pos);
                    }

                    break;
                }
                case 2: { // 更新日期列表
                    if(dateList != null && dateList.size() > 0) {
                        generatedDateList.clear();
                        generatedDateList.addAll(dateList);
                        dateAdapter = new DateAdapter(generatedDateList);
                        dateAdapter.setOnItemClickListener(dateClickListener);
                        dateAdapter.setOnItemFocusChangeListener(dateFocusListener);
                        dateListRecycler.setAdapter(dateAdapter);
                    }
                    break;
                }
                case 3: { // 刷新日期
                    resetDate();
                    break;
                }
                case 4: { // 刷新EPG单定时器（15分钟）
                    // With the host not yet resolved this retries every 5000 ms without fetching;
                    // once resolved it fetches and re-arms for 60 * 1000 * 15 = 900,000 ms, which
                    // is 15 minutes.
                    int delay = 5000; // 5秒钟
                    if (ipResolved) {
                        fetchTvodEpg();
                        delay = 60 * 1000 * 15;
                    }
                    // Removing queued 4s before re-posting keeps just one timer from this path.
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, delay);
                    break;
                }
                case 5: { // 追加回看Epg到缓存
                    // Merges a list of guide entries into epgCache. The whole list is filed under
                    // the channel id of its first entry, and each entry goes under the date key
                    // given by its own getDate().
                    List<LiveEpg> someInfos = (ArrayList<LiveEpg>) msg.obj;
                    boolean isCurrent = false;
                        if(someInfos != null && someInfos.size() > 0) {
                            String currDate = dateFormat.format(new Date());
                        String chanId = someInfos.get(0).getChannel_id();
                            // Synchronized because loadEpgFromDb writes the same map from its own
                            // thread.
                            synchronized (epgCache) {
                                if(epgCache.get(chanId)== null) {
                                    epgCache.put(chanId,new HashMap<String,List<LiveEpg>>());
                                }
                                Map<String,List<LiveEpg>> epgs = epgCache.get(chanId);
                                for (int i = 0;i < someInfos.size();i++) {
                                    // Reset for each incoming entry; it is set when an entry with
                                    // the same epg_id already exists under that date.
                                    boolean isExist = false;
                                    String dateStr = someInfos.get(i).getDate();
                                    if(epgs.get(dateStr)== null) {
                                        epgs.put(dateStr, new ArrayList<LiveEpg>());
                                    }
                                    List<LiveEpg> epgList = epgs.get(dateStr);
                                    for (int j = 0; j < epgList.size(); j++) {
                                        LiveEpg item = epgList.get(j);
                                        LiveEpg info = someInfos.get(i);
                                        // Matching is by epg_id only within the same channel and
                                        // date. The cached object is kept and updated field by
                                        // field, so views already holding it see the changes.
                                        if (item.getEpg_id().equals(info.getEpg_id())) {
                                            isExist = true;
                                            item.setDate(info.getDate());
                                            // 已存在的节目，补充描述、字幕、链接
                                            if(info.getEpg_description() != null && !info.getEpg_description().isEmpty()){
                                                item.setEpg_description(info.getEpg_description());
                                            }
                                            if(info.getEpg_subtitle() != null && !info.getEpg_subtitle().isEmpty()){
                                                item.setEpg_subtitle(info.getEpg_subtitle());
                                            }
                                            // A media code is copied over only when it is non-null
                                            // and not the fixed all-zero identifier, so a later
                                            // list cannot blank out a code that was already
                                            // stored.
                                            if (info.getMedia_code() != null && !info.getMedia_code().equals("00000000-0000-0000-0000-000000000000")) {
                                                item.setMedia_code(info.getMedia_code());
                                            }
                                            // The channel number is copied only when it differs
                                            // from the channel id.
                                            if (!info.getChannel_number().equals(info.getChannel_id())) {
                                                item.setChannel_number(info.getChannel_number());
                                            }
                                            break;
                                        }
                                    }
                                    // 插入新增的节目
                                    if (!isExist) {
                                        epgs.get(dateStr).add(someInfos.get(i));
                                    }
                                    // Marks that today's programs for the channel on screen were
                                    // touched.
                                    if(dateStr.equals(currDate) && selectedChannelId.equals(chanId)){
                                        isCurrent = true;
                                    }
                                }
                            }
                            // Redraws today's list only while no program adapter exists yet, that
                            // is before the first program list was shown; later merges update the
                            // cache without refreshing the grid.
                            if(isCurrent && (programAdapter == null)) {
                                Message msg2 = handler.obtainMessage();
                                msg2.what = 6;
                                handler.sendMessage(msg2);
                            }
                        }
                    break;
                }
                case 6: {
                        synchronized (epgCache) {
                            // Shows today's cached programs for the selected channel. With no
                            // cache for today, or an empty list, nothing changes.
                            final String currDate = dateFormat.format(new Date());

                            if (epgCache.get(selectedChannelId) != null && epgCache.get(selectedChannelId).get(currDate) != null && epgCache.get(selectedChannelId).get(currDate).size() > 0) {
                                Map<String, List<LiveEpg>> epgs = epgCache.get(selectedChannelId);
                                final List<LiveEpg> dateProgramList = epgs.get(dateFormat.format(new Date()));

                                List<LiveEpg> validInfos = filterValidEpgs(dateProgramList);
                                MainActivity.this.epgs.clear();
                                MainActivity.this.epgs.addAll(validInfos);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    break;
                }

                case 7: {
                        synchronized (epgCache) {
                            // obj carries the date string in yyyy-MM-dd form. A cache hit copies
                            // the filtered list into epgs and posts message 1; on a miss the
                            // program list stays as the listeners left it, which is cleared.
                            final String selDate = (String) msg.obj;

                            if (epgCache.get(selectedChannelId) != null && epgCache.get(selectedChannelId).get(selDate) != null && epgCache.get(selectedChannelId).get(selDate).size() > 0) {
                                Map<String,List<LiveEpg>> epgs = epgCache.get(selectedChannelId);
                                final List<LiveEpg> dateProgramList = epgs.get(selDate);

                                List<LiveEpg> validInfos = filterValidEpgs(dateProgramList);
                                MainActivity.this.epgs.clear();
                                MainActivity.this.epgs.addAll(validInfos);
                                handler.sendEmptyMessage(1);
                              }
                           }
                    // Hidden for hits and misses alike, so the spinner shown by a channel or date
                    // change is always taken down here.
                    hideLoading();
                    break;
                }
                case 8: { // 等待IP解析完成后刷新EPG
                    scheduleEpgRefresh();
                    break;
                }
                default:{
                    break;
                }
            }
        }
    };
    /**
     * Tasks started by fetchTvodEpg; each new fetch cancels and forgets every earlier one before
     * starting its own.
     */
    private List<AsyncTask> epgTasks  = new ArrayList<AsyncTask>();
    private List<AsyncTask> pendingTasks  = new ArrayList<AsyncTask>();

    /**
     * 日期项的焦点变化事件
     */
    private View.OnFocusChangeListener dateFocusListener = new View.OnFocusChangeListener() {
        // Focus alone, with no click, switches the date. The program list is cleared, the spinner
        // is shown and message 7 is posted for the new date. The focused index and view are
        // recorded whether or not a reload happened.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The tag holds the item's adapter position, as set by the date adapter, and an
                // int cast fails if it holds anything else.
                int pos = (int)v.getTag();
                // 切换焦点，也就是切换日期，需要更新节目列表
                // 如果是相同的日期，则不用更新。
                if (pos < generatedDateList.size() && selectedChannelId != null && (selectedDateIndex != pos)) {
                    // 显示加载动画
                    programList.clear();
                    if(programAdapter != null) {
                        programAdapter.clearSelection();
                    }
                    showLoading();
                    programFocusView = null;
                    // The date object comes from the generated list, so its time of day equals
                    // baseDate's; only the yyyy-MM-dd form is used as a cache key.
                    selectedDate = generatedDateList.get(pos).getDate();
                    String selDate = dateFormat.format(selectedDate);
                    LogUtil.d(TAG, "selDate=" + selDate);
                    Message msg = handler.obtainMessage();
                    msg.what = 7;
                    msg.obj = selDate;
                    handler.sendMessage(msg);
                    // Recorded after posting so that refocusing the same date later does not
                    // reload it.
                    selectedDateIndex = pos;
                }
                // Kept even when no reload happened, so MENU and D-pad moves can return to the
                // last focused date.
                dateFocusView = v;
                dateFocused = true;
                dateFocusIndex = pos;
            }else {
                dateFocused = false;
            }
        }
    };

    /**
     * 切换日期的单击事件
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        // Reloads the clicked date only once a channel item has had focus. Unlike the focus
        // listener, this does not update selectedDateIndex.
        @Override
        public void onClick(View view) {
            int pos = (int)view.getTag();
            if (pos < generatedDateList.size() && channelFocusView != null) {
                if (selectedChannelId != null) {
                    showLoading();
                    selectedDate = generatedDateList.get(pos).getDate();
                    String selDate = dateFormat.format(selectedDate);
                    LogUtil.d(TAG, "selDate=" + selDate);
                    programList.clear();
                    programFocusView = null;
                    if(programAdapter != null) {
                        programAdapter.clearSelection();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 7;
                    msg.obj = selDate;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Remembers the last focused program so moving back into the grid returns there instead of to
     * the last item.
     */
    private View.OnFocusChangeListener programFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                programFocusView = v;
            }
        }
    };
    // 播放选中的节目
    private View.OnClickListener programClickListener = new View.OnClickListener() {
        // Passes the whole current program list plus the clicked index to the player and waits for
        // a result with request code 1, which onActivityResult uses to restore focus.
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            if (pos < programList.size()) {
                LiveEpg epg = programList.get(pos);

                Intent i = new Intent();
                i.setClass(MainActivity.this, MoviePlayActivity.class);
                // programList is an ArrayList, which is Serializable, so the cast succeeds; the
                // player gets the list for the whole date, not only the clicked item.
                i.putExtra("videoinfo", (Serializable) programList);
                i.putExtra("sets", pos);
                startActivityForResult(i,1);
            }
        }
    };

    // 频道列表焦点变化事件
    private View.OnFocusChangeListener channelFocusListener = new View.OnFocusChangeListener() {
        // Focus alone switches the channel: the title label is updated, the program grid is
        // cleared and message 7 is posted for the current date.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int pos = (int) v.getTag();

                // Refocusing the same channel, for example when coming back from the date row,
                // does not reload.
                if (channelFocusIndex != pos) {
                    if(pos < channelList.size()) {

                        currentChannel.setText(channelList.get(pos).getTitle());

                        showLoading();
                        programList.clear();
                        programFocusView = null;
                        if(programAdapter != null) {
                            programAdapter.clearSelection();
                        }
                        // 加载节目单
                        selectedChannelId = channelList.get(pos).getChannel_id();
                        // selectedDate must be non-null here; initData guarantees it by calling
                        // resetDate before requesting channels.
                        String selDate = dateFormat.format(selectedDate);
                        LogUtil.d(TAG, "onFocusChange selDate=" + selDate);
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        msg.obj = selDate;
                        handler.sendMessage(msg);

                        channelFocusIndex = pos;
                    }
                }
                // Recorded on every gain of focus so LEFT from the date row or the program grid
                // can return to this channel.
                channelFocusView = v;
            }
        }
    };

    /**
     * Fills dateList with seven entries, today and the six days before it, and posts message 2 to
     * rebuild the date adapter. Entry k lies k × 86,400,000 ms before baseDate; for example, index
     * 3 uses 259,200,000 ms, which is three days.
     */
    private void buildDateList() {
        // selectedDate is baseDate, the first entry.
        selectedDateIndex = dateFocusIndex = 0;
        // A null baseDate falls back to the current time, so the list always has an anchor.
        if (baseDate == null) {
            baseDate = new Date();
        }
        selectedDate = baseDate;
        dateList.clear();
        // Both formatters use the Chinese locale whatever the device language, so weekday labels
        // come out in Chinese.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("E", Locale.CHINA);
        SimpleDateFormat dayFormat = new SimpleDateFormat("M-d", Locale.CHINA);
        // The first entry uses the Today string resource as its label instead of a weekday name.
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() + 0)), getString(R.string.Today), dayFormat.format(baseDate.getTime() + 0)));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 86400000)), weekdayFormat.format((baseDate.getTime() - 86400000)), dayFormat.format((baseDate.getTime() - 86400000))));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 172800000)), weekdayFormat.format((baseDate.getTime() - 172800000)), dayFormat.format((baseDate.getTime() - 172800000))));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 259200000)), weekdayFormat.format((baseDate.getTime() - 259200000)), dayFormat.format((baseDate.getTime() - 259200000))));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 345600000)), weekdayFormat.format((baseDate.getTime() - 345600000)), dayFormat.format((baseDate.getTime() - 345600000))));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 432000000)), weekdayFormat.format((baseDate.getTime() - 432000000)), dayFormat.format((baseDate.getTime() - 432000000))));
        dateList.add(new ReleaseInfo(new Date((baseDate.getTime() - 518400000)), weekdayFormat.format((baseDate.getTime() - 518400000)), dayFormat.format((baseDate.getTime() - 518400000))));
        // The adapter is rebuilt on the handler rather than here, so the copy into
        // generatedDateList happens on the main thread.
        handler.sendEmptyMessage(2);
    }

    /**
     * Runs on its own thread. It appends every stored EPG row into epgCache without checking for
     * duplicates and then asks the handler to redraw the selected date. Any exception is printed
     * and the load is abandoned.
     */
    private void loadEpgFromDb(){
        // A plain thread is used so the database read stays off the main thread; results go back
        // to the UI only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<LiveEpg> epgList= vodDao.queryAllEpgs();

                    // 更新EPG到内存中 epgCache
                    if(epgList == null) {
                        return;
                    }

                    int count = epgList.size();
                    synchronized (epgCache) {
                        for (int i = 0; i < count; i++) {
                            LiveEpg epg = epgList.get(i);

                            if( epgCache.get(epg.getChannel_id())== null) {
                                epgCache.put(epg.getChannel_id(), new HashMap<String,List<LiveEpg>>());
                            }
                            Map<String,List<LiveEpg>> epgs = epgCache.get(epg.getChannel_id());
                            if(epgs.get(epg.getDate())== null) {
                                epgs.put(epg.getDate(), new ArrayList<LiveEpg>());
                            }
                            epgs.get(epg.getDate()).add(epg);
                        }
                        LogUtil.d(TAG, "epg load done.now:"+System.currentTimeMillis());


                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        // Reads selectedDate on this worker thread; initData has already set it
                        // through resetDate before starting this load.
                        msg.obj = dateFormat.format(selectedDate);
                        handler.sendMessage(msg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * 过滤掉自动生成的节目列表
     */
    private List<LiveEpg> filterValidEpgs(List<LiveEpg> dateProgramList) {
        // Returns a new list and leaves the input untouched. It keeps only entries whose media
        // code differs from the fixed all-zero identifier; a null media code throws
        // NullPointerException.
        List<LiveEpg> validInfos = new ArrayList<LiveEpg>();
        for (LiveEpg epg : dateProgramList) {
            if (!epg.getMedia_code().equals("00000000-0000-0000-0000-000000000000")) {
                validInfos.add(epg);
            }
        }
        return validInfos;
    }

    /**
     * Does nothing when already visible or before the layout is bound.
     */
    private void showLoading() {
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() != View.VISIBLE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "show load");
        }
    }

    /**
     * Clears any running animation on the overlay before hiding it, and does nothing when it is
     * already hidden.
     */
    private void hideLoading() {
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
            mLoadingLayout.clearAnimation();
            mLoadingLayout.setVisibility(View.GONE);
            LogUtil.d(TAG, "hide load");
        }
    }

    // 解析域名对应的IP
    private void resolveHost(String epgServer) {
        //使用InetAddress类的方法获取网站的IP地址
        //根据InetAddress类的getAllByName（String host）方法可以获取网站ip的数据
        try {
            // Runs on a background thread started in onCreate because name lookup blocks.
            LogUtil.d(TAG,"使用InetAddress类的方法获取网站" + epgServer +"的IP地址,now:"+System.currentTimeMillis());
            // Drops a port part, so a value such as host:8080 is looked up as host.
            if (!TextUtils.isEmpty(epgServer) && epgServer.contains(":")) {
                String arr[] = epgServer.split(":");
                epgServer = arr[0];
            }
            InetAddress  [] address = InetAddress.getAllByName(epgServer); //根据参数得到主机
            for (int i = 0; i < address.length; i++) {
                LogUtil.d(TAG,"第"+ (i+1) +"个ip：" + address[i].getHostAddress());
                // 只保留IPv4地址
                if (address[i].getHostAddress() != null && address[i].getAddress().length == 4) {
                    // Only 4-byte addresses, that is IPv4, are kept; IPv6 results are logged and
                    // skipped.
                    ipAddresses.add(address[i].getHostAddress());
                }
            }
            LogUtil.d(TAG,"总共ip个数：" + address.length+" now:"+System.currentTimeMillis());
        } catch (UnknownHostException e) {
            LogUtil.d(TAG,"获取"+epgServer+"的IP地址失败！没有对应的IP！");
            // On a failed lookup the unresolved host string itself is used, so the refresh still
            // has one entry to work with.
            ipAddresses.add(epgServer);
        }
        // Set after either the loop or the UnknownHostException branch; any other exception skips
        // this line and leaves refreshes polling.
        ipResolved = true;
    }

    /**
     * Once the host is known, fetches now and queues message 4 in 900,000 ms (15 minutes).
     * Otherwise it polls every 500 ms through message 8, removing any queued 8 first so that just
     * one poll waits at a time.
     */
    private void scheduleEpgRefresh() {
        if (ipResolved) {
            fetchTvodEpg();
            handler.sendEmptyMessageDelayed(4, 60 * 1000 * 15);
        }else {
            handler.removeMessages(8);
            handler.sendEmptyMessageDelayed(8, 500);
        }
    }

    // 返回最后一个节目的位置
    private int lastProgramIndex() {
        // For an empty programList this returns -1, which callers then pass on as the position.
        return programList.size() - 1;
    }

    /**
     * Builds one request item for every pair of date and channel and runs them all as a single
     * EpgCacheTask on the shared thread pool.
     */
    private void fetchTvodEpg() {
        LogUtil.d(TAG, "getTvodEpgTask now:"+System.currentTimeMillis());
        // Earlier tasks are cancelled with interruption and dropped, so only the newest fetch
        // keeps running.
        if(epgTasks.size() > 0) {
            for (int i = 0; i < epgTasks.size(); i++) {
                epgTasks.get(i).cancel(true);
            }
            epgTasks.clear();
        }

        // The date range runs from seven days back to one day ahead of now;
        // DateUtils.getRecentDates turns it into the date strings used below.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -7);
        Date start = c.getTime();
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date end = c.getTime();

        List<String> dateList = DateUtils.getRecentDates(start,end);
        int days = dateList.size();
        int chanSize = channels.size();

        // Items are ordered date-major: with 3 dates and 2 channels there are 6 items, both
        // channels for the first date, then both for the second, and so on. With no channels yet
        // the list is empty.
        ArrayList<EpgData> epglst = new ArrayList<EpgData>();
        for (int j = 0; j < days; j++) {
            for (int i = 0; i < chanSize; i++) {
                EpgData info = new EpgData();
                info.updateDate = dateList.get(j);
                info.channelId = channels.get(i).getChannel_id();
                info.status = 0;
                // Every item shares the same ipAddresses list object rather than a copy.
                info.ipList = ipAddresses;
                info.url = "/cache/tvod/epg";
                epglst.add(info);
            }
        }

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of queueing on the serial executor.
        AsyncTask<ArrayList<EpgData>, Void, Void> task = new EpgCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,epglst);
        epgTasks.add(task);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The spinner stays up until the channel callback or a message 7 hides it.
        showLoading();

        // Must come before the channel request: the channel focus listener and message 0 format
        // selectedDate, which resetDate sets.
        resetDate();

        // 初始请求频道数据
        channelPresenter.requestData(false);//请求频道数据

        // Starts the refresh cycle or the 500 ms resolve polling; channels is still empty here, so
        // a fetch now has no items.
        scheduleEpgRefresh();

        // Cached rows from the database go into epgCache on a worker thread and are shown once
        // message 7 runs.
        loadEpgFromDb();

    }

    /**
     * 初始化组件UI
     */
    public void initViews() {
        // Only the recycler sizes are set in code; each design value is scaled through ScreenUtil
        // to the current screen.
        dateListRecycler.setLayoutManager(new FocusLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The cast needs the recycler's parent to be a LinearLayout, as the layout parameter type
        // must match.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelListRecycler.getLayoutParams();
        lp.width = (int)ScreenUtil.scaleWidth(580);
        lp.height = (int)ScreenUtil.scaleHeight(692);
        lp.topMargin = (int)ScreenUtil.scaleHeight(38);
        channelListRecycler.setLayoutParams(lp);

        channelListRecycler.setLayoutManager(new FocusLinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        channelListRecycler.setPadding(0,(int)ScreenUtil.scaleHeight(2),0,(int)ScreenUtil.scaleHeight(2));

        lp = (LinearLayout.LayoutParams) programListRecycler.getLayoutParams();
        lp.width = (int)ScreenUtil.scaleWidth(1340);
        lp.height = (int)ScreenUtil.scaleHeight(606);
        programListRecycler.setLayoutParams(lp);
        programListRecycler.setPadding(0,(int)ScreenUtil.scaleHeight(2),0,(int)ScreenUtil.scaleHeight(2));
        // Two columns: onKeyDown relies on this, treating tags 0 and 1 as the top row and even
        // tags as the left column.
        programListRecycler.setLayoutManager(new FocusGridLayoutManager(this,2));
        programListRecycler.addItemDecoration(new SpaceItemDecoration(30));

        loadingImage.setImageResource(R.drawable.main_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        loadingImage.startAnimation(operatingAnim);

        // Created here because initData calls channelPresenter.requestData, so initViews must run
        // first.
        channelPresenter = new ChannelPresenter(this);
    }

    /**
     * Rebuilds the date row from the given base and arms message 3 for the next local midnight;
     * message 3 calls resetDate, which lands back here, so the date row rolls over once a day.
     */
    public void setBaseDate(Date base) {
        baseDate = base;
        buildDateList();
        long now = new Date().getTime();
        // The delay is one day minus the milliseconds since local midnight, where adding the zone
        // offset turns UTC time into local time. At 22:00 local, 79,200,000 ms have passed since
        // midnight, so the delay is 86,400,000 - 79,200,000 = 7,200,000 ms, which is two hours.
        handler.removeMessages(3);
        // 到下一个整天时刷新日期列表
        handler.sendEmptyMessageDelayed(3, 24 * 3600000 - ((now + TimeZone.getDefault().getOffset(now)) % (24 * 3600000)));
    }

    /**
     * Anchors the date row to the current time.
     */
    public void resetDate() {
        setBaseDate(new Date());
    }

    
    /**
     * Binds the views, hands the handler to the application object, and works out the language
     * flag. It then starts host resolution if needed before initViews and initData, which must run
     * in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        ButterKnife.bind(this);

        NewDTVApp.getInstance().setHandler(handler);

        // Only zh-CN, zh-HK and zh-TW count as Chinese; other regions of zh and every other
        // language give false, which the adapters use to choose labels.
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        LogUtil.i(TAG, "onCreate lang=" + lang);
        if (lang.equals("zh-CN") || lang.equals("zh-HK") || lang.equals("zh-TW")) {
            isChineseLocale = true;
        }else {
            isChineseLocale = false;
        }
        // Replaces the process-wide default handler. It releases module 2, then passes the
        // exception on to the earlier handler.
        final Thread.UncaughtExceptionHandler earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                ukingjnic.getInstance().releaseModule(2);
                if (earlierHandler != null) {
                    earlierHandler.uncaughtException(t, e);
                }
            }
        });

        // 查询本地域名或者IP地址
        final String epgServer = NewDTVApp.getEpgServer();
        NewDTVApp.getInstance().setAppDomain(epgServer);

        // 首先解析域名
        if (AddressUtils.isIpAddress(epgServer)) {
            // A literal IP needs no lookup, so refreshes can start at once.
            ipAddresses.add(epgServer);
            ipResolved = true;
        }else{
            // A name is resolved on a separate thread; scheduleEpgRefresh keeps polling every 500
            // ms until resolveHost sets ipResolved.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    resolveHost(epgServer);
                }
            }).start();
        }

        initViews();
        initData();

        // These ukingjnic calls come after the views and data setup have started.
        ukingjnic.getInstance();
        ukingjnic.postEventFromNative(null, 1, "");
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only logs; this listener interface is not attached to any view in this class.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtil.i(TAG, "onFocusChange hasFocus=" + hasFocus + " v=" + v);
    }

    /**
     * Moves focus between the date row, channel list and program grid by hand. Returning true
     * consumes a key; falling out of the switch lets the system's default focus search handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View focused =getCurrentFocus();
        // With no focused view every key is consumed, including BACK.
        if(focused == null) return true;
        
        switch (keyCode) {
            // MENU jumps to the last focused date, or to the first date if none was focused and
            // its view is laid out.
            case KeyEvent.KEYCODE_MENU:{
                // 选中日期
                if(dateFocusView != null) {
                    dateFocusView.setBackgroundResource(R.drawable.date_item_selector);
                    dateFocusView.requestFocus();
                    return true;
                } else {
                    RecyclerView.ViewHolder holder = dateListRecycler.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                        return true;
                    }
                }
                break;
            }
            // The first press shows a toast and arms message 300 to clear the flag after 2000 ms;
            // a second press within that time finishes the activity.
            case KeyEvent.KEYCODE_BACK: {
                if (exitPending) {
                    finish();
                } else {
                    exitPending = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exits) , Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessageDelayed(300, 2000);
                }
                return true;
            }
            // DOWN from the date row goes to the last focused program, or to the last program in
            // the list.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if(focused.getId() == R.id.date_list_item_bg) {
                    if(programFocusView != null) {
                        programFocusView.requestFocus();
                        return true;
                    }else {
                        // 定位播放列表
                        int pos = lastProgramIndex();
                        if (pos < 0 || pos >= programList.size()) {
                            pos = programList.size() - 1;
                        }
                        programListRecycler.scrollToPosition(pos);
                        // The view holder is looked up right after scrollToPosition, so if it is
                        // not laid out yet the key falls through to default handling.
                        RecyclerView.ViewHolder holder = programListRecycler.findViewHolderForAdapterPosition(pos);
                        if (holder != null) {
                            holder.itemView.requestFocus();
                            return true;
                        }
                    }
                }else if(focused.getId() == R.id.channel_list_item_bg){
                    // The last channel consumes DOWN so focus cannot leave the list downwards.
                    if((int) focused.getTag()==channelList.size()-1){
                        return true;
                    }
                }
                else if(focused.getId() == R.id.program_item_bg) {
                    // The last program consumes DOWN for the same reason.
                    if ((int) focused.getTag()==programList.size()-1){
                        return true;
                    }
                }
                break;
            }
            // UP is consumed on the date row and on the first channel. From the top row of the
            // program grid it moves to the date row.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if(focused.getId() == R.id.date_list_item_bg) {
                    return true;
                }else if(focused.getId() == R.id.channel_list_item_bg){//处于频道FOCUS
                    if((int)focused.getTag()==0){
                        return true;
                    }
                    break;
                }
                else if(focused.getId() == R.id.program_item_bg){//处于节目FOCUS
                    // Tags 0 and 1 form the top row of the two-column grid.
                    int pos=(int)focused.getTag();
                    LogUtil.i(TAG,"program_item_bg pos="+pos);
                    if(pos==0||pos==1){
                        if(dateFocusView != null) {
                            dateFocusView.setBackgroundResource(R.drawable.date_item_selector);
                            dateFocusView.requestFocus();
                            return true;
                        } else {
                            RecyclerView.ViewHolder holder = dateListRecycler.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                break;
            }

            // LEFT from the first date or from the left column of the grid moves to the channel
            // list, while LEFT inside the channel list is consumed.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if(focused.getId() == R.id.date_list_item_bg) {
                    if((int)focused.getTag()==0){
                        if (channelFocusView != null) {
                            channelFocusView.setBackgroundResource(R.drawable.channel_item_selector);
                            channelFocusView.requestFocus();
                            return true;
                        } else {
                            RecyclerView.ViewHolder holder = channelListRecycler.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                                return true;
                            }
                        }
                    }
                }else if(focused.getId() == R.id.channel_list_item_bg){
                    return true;
                }
                else if(focused.getId() == R.id.program_item_bg) {
                    // 左列节目向左移到频道列表
                    if((int)focused.getTag()%2==0){
                        // Even tags are the left column of the two-column grid; odd tags fall
                        // through to default handling, which moves within the row.
                        if (channelFocusView != null) {
                            channelFocusView.setBackgroundResource(R.drawable.channel_item_selector);
                            channelFocusView.requestFocus();
                            return true;
                        } else {
                            RecyclerView.ViewHolder holder = channelListRecycler.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                break;
            }
            // RIGHT is consumed on the last date. From a channel it goes to the date row when
            // there are no programs, or else into the program grid.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if(focused.getId() == R.id.date_list_item_bg) {
                    if((int)focused.getTag()==generatedDateList.size()-1){
                        return true;
                    }
                }else if(focused.getId() == R.id.channel_list_item_bg){
                    // An empty grid has nothing to focus, so the date row is the next target.
                    if(programList.size() == 0) {
                        if (dateFocusView != null) {
                            dateFocusView.setBackgroundResource(R.drawable.date_item_selector);
                            dateFocusView.requestFocus();
                            return true;
                        } else {
                            RecyclerView.ViewHolder holder = dateListRecycler.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                                return true;
                            }
                        }
                    }else{
                        if(programFocusView != null) {
                            programFocusView.requestFocus();
                            return true;
                        }else {
                            // 定位播放列表
                            int pos = lastProgramIndex();
                            if (pos < 0 || pos >= programList.size()) {
                                pos = programList.size() - 1;
                            }
                            programListRecycler.scrollToPosition(pos);
                            RecyclerView.ViewHolder holder = programListRecycler.findViewHolderForAdapterPosition(pos);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                break;

            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops every pending message and runnable first, so the daily date reset, the refresh timer
     * and the tip timer cannot fire into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        ukingjnic.getInstance().releaseModule(2);
        super.onDestroy();
        // Ends the whole process once the activity is torn down, so no in-memory state such as
        // epgCache survives to a later launch.
        System.exit(-1);
    }

    /**
     * The player's result code is read as the index of the program to refocus, using request code
     * 1 from programClickListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        if (requestCode == 1) {
            // Any code outside 0 to size - 1 leaves focus wherever the system puts it.
            if (programList != null && (resultCode >= 0) && (resultCode < programList.size())) {
                RecyclerView.ViewHolder holder = programListRecycler.findViewHolderForAdapterPosition(resultCode);
                View focusView = null;
                // If the target row is not laid out, focus returns to the last focused program
                // instead; with none recorded nothing is focused.
                if (holder == null) {
                    if (resultCode < programList.size()) {
                        focusView = programFocusView;
                        if (focusView == null) {
                            return;
                        }
                    } else {
                        int pos = programList.size() - 1;
                        holder = programListRecycler.findViewHolderForAdapterPosition(pos);
                        if (holder == null) {
                            return;
                        }
                        focusView = holder.itemView;
                    }
                }else {
                    focusView = holder.itemView;
                }
                if(focusView != null) {
                    focusView.requestFocus();
                }

            }
        }
    }

}
