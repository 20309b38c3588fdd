/*
 * Stores and reads the replay app's categories, channels, EPG entries, EPG statuses and links
 * through one xUtils DbManager, which XutilDb opens on the user_replay.db file. Callers get the
 * shared object from getInstance and call the add, query, count and delete methods directly. Every
 * method catches the database exception, prints its stack trace and carries on. Queries then
 * return null, counts return 0 and writes fail without telling the caller. The update methods
 * delete the matching row first and then save the bean, so those two steps are not done as one
 * unit.
 */
package com.dorravik.newvideotwo.db;

import android.text.TextUtils;

import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class VodDao {
    public static final String TAG = "VodDao";
    /**
     * Set once by the static block and shared by every caller; it holds whatever
     * XutilDb.getDbManager returned, which is null when opening the database failed.
     */
    private static DbManager db;
    private static VodDao instance;

    private VodDao() {
    }

    /**
     * Creates the instance on first call; the instance holds no state, since the database handle
     * is static.
     */
    public static VodDao getInstance() {
        if (instance == null) {
            instance = new VodDao();
        }
        return instance;
    }

    static {
        // Runs when the class loads, so the database is opened the first time any code touches
        // VodDao, before getInstance can return.
        db = XutilDb.getDbManager(XutilDb.DB_NAME_USER_VOD);
    }

    /**
     * saveOrUpdate inserts each bean, or overwrites the row that has the same primary key; the add
     * methods below all follow this pattern for a list or a single bean.
     */
    public void addAllCategoryBeans(List<CatagoryBean> beans) {
        try {
            db.saveOrUpdate(beans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addAllChBeans(List<ChBean> epgs) {
        try {
            db.saveOrUpdate(epgs);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addAllEpg(List<LiveEpg> epgs) {
        try {
            db.saveOrUpdate(epgs);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addAllStatus(List<EpgStatus> epgStatuss) {
        try {
            db.saveOrUpdate(epgStatuss);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addCategoryBean(CatagoryBean bean) {
        try {
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addChBean(ChBean bean) {
        try {
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addEpg(LiveEpg epg) {
        try {
            db.saveOrUpdate(epg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addEpgStatus(EpgStatus epgStatus) {
        try {
            db.saveOrUpdate(epgStatus);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addLinks(Links link) {
        try {
            db.saveOrUpdate(link);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of 0 means either an empty table or a failed query; the caller cannot tell which.
     */
    public long countAllCategoryBeans() {
        try {
            return db.selector(CatagoryBean.class).count();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long countAllChBeans() {
        try {
            return db.selector(ChBean.class).count();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes every Links row, with no filter.
     */
    public void deleteAllLinks() {
        try {
            db.delete(Links.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, this matches the id column; ret is the number of rows removed
     * and is only logged.
     */
    public void deleteCategoryBean(String categoryId) {
        try {
            int ret = db.delete(CatagoryBean.class, WhereBuilder.b("id", "=", categoryId));
            LogUtil.d(TAG, "deleteCategoryBean ret:" + ret);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, not only DbException, so runtime failures also give false; true does
     * not mean any rows existed.
     */
    public boolean deleteCategoryBeanAll() {
        try {
            db.delete(CatagoryBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both channel_id and category_id must match, so the same channel listed under other
     * categories is kept; note the order of arguments, category first.
     */
    public void deleteChBean(String categoryId, String id) {
        try {
            int ret = db.delete(ChBean.class, WhereBuilder.b("channel_id", "=", id).and("category_id", "=", categoryId));
            LogUtil.d(TAG, "deleteChBean ret:" + ret);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean deleteChBeanAll() {
        try {
            db.delete(ChBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null or empty date skips the delete, so nothing is removed rather than every row;
     * otherwise it removes rows whose date compares less than the given value.
     */
    public void deleteOldEpg(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                db.delete(LiveEpg.class, WhereBuilder.b("date", "<", date));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if the query throws, so callers must check for null before iterating.
     */
    public List<LiveEpg> queryAllEpgs() {
        List<LiveEpg> epgs = null;
        try {
            epgs = db.selector(LiveEpg.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    public List<CatagoryBean> queryCategoryBeanAll() {
        List<CatagoryBean> epgs = null;
        try {
            epgs = db.selector(CatagoryBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    /**
     * The "in" test with a one-element array acts as equality; because of "" + type, a null type
     * becomes the text "null" and matches only rows holding that text.
     */
    public List<CatagoryBean> queryCategoryBeanAllByType(String type) {
        List<CatagoryBean> epgs = null;
        try {
            epgs = db.selector(CatagoryBean.class).where("type", "in", new String[]{"" + type}).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    /**
     * The parameter is named type but is matched against category_id.
     */
    public List<CatagoryBean> queryCategoryBeanByCategoryId(String type) {
        List<CatagoryBean> epgs = null;
        try {
            epgs = db.selector(CatagoryBean.class).where("category_id", "in", new String[]{"" + type}).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    public List<ChBean> queryChBeanAll() {
        List<ChBean> epgs = null;
        try {
            epgs = db.selector(ChBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    public List<ChBean> queryChBeanByCategoryId(String categoryId) {
        List<ChBean> epgs = null;
        try {
            epgs = db.selector(ChBean.class).where("category_id", "=", categoryId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    /**
     * A channel can appear under several categories, and findFirst returns one of them in no order
     * set here; use the two-argument overload to pick a category.
     */
    public ChBean queryChBeanByChannelId(String id) {
        ChBean epgs = null;
        try {
            epgs = db.selector(ChBean.class).where("channel_id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    public ChBean queryChBeanByChannelId(String categoryId, String id) {
        ChBean epgs = null;
        try {
            epgs = db.selector(ChBean.class).where("channel_id", "=", id).and("category_id", "=", categoryId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    public List<ChBean> queryChBeansByChannelId(String id) {
        List<ChBean> epgs = null;
        try {
            epgs = db.selector(ChBean.class).where("channel_id", "=", id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    /**
     * Matches short_title containing str anywhere, so "ab" matches "xaby". Since str is inserted
     * into the pattern as it is, a % or _ in it acts as a wildcard.
     */
    public List<ChBean> queryChBeanByPinyin(String str) {
        LogUtil.d(TAG, "queryChBeanByPinyin str=" + str);
        List<ChBean> albumList = null;
        try {
            albumList = db.selector(ChBean.class).where("short_title", "like", "%" + str + "%")
                    .or("short_title", "like", str + "%")
                    .or("short_title", "like", "%" + str).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "queryChBeanByPinyin albumList=" + albumList);
        return albumList;
    }

    /**
     * Picks the programme whose interval holds time, with start inclusive and end exclusive.
     * Example: A runs 10:00 to 11:00 and B runs 11:00 to 12:00; for time 11:00, A fails end_time >
     * time, so B is returned.
     */
    public LiveEpg queryCurrentEpg(String epgId, String time) {
        LiveEpg epg = null;
        try {
            epg = db.selector(LiveEpg.class).where("channel_id", "in", new String[]{"" + epgId}).and("start_time", "<=", time).and("end_time", ">", time).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epg;
    }

    public LiveEpg queryEpg(String epgId) {
        LiveEpg epg = null;
        try {
            epg = db.selector(LiveEpg.class).where("epg_id", "in", new String[]{"" + epgId}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epg;
    }

    /**
     * The channel, the date and the startTime column must all be equal to the arguments; this uses
     * startTime, not the start_time column used by queryCurrentEpg.
     */
    public LiveEpg queryEpgByStartTime(String channelId, String date, long startTime) {
        LiveEpg epg = null;
        try {
            epg = db.selector(LiveEpg.class).where("channel_id", "=", channelId).and("date", "=", date).and("startTime", "=", startTime).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epg;
    }

    public EpgStatus queryEpgStatus(String id) {
        EpgStatus epgStatus = null;
        try {
            epgStatus = db.selector(EpgStatus.class).where("id", "in", new String[]{"" + id}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgStatus;
    }

    /**
     * A channel counts as a favourite when program_state equals 1.
     */
    public List<ChBean> queryFavChBeans() {
        List<ChBean> epgs = null;
        try {
            epgs = db.selector(ChBean.class).where("program_state", "=", 1).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return epgs;
    }

    /**
     * Looks up by the contentId column; a null id is passed into the array as it is, without the
     * "" + conversion the other lookups use.
     */
    public Links queryLinkById(String id) {
        Links link = null;
        try {
            link = db.selector(Links.class).where("contentId", "in", new String[]{id}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Deletes by id and then inserts the bean. If save throws, the old row is already gone and the
     * error is only printed.
     */
    public void updateCategoryBean(CatagoryBean bean) {
        deleteCategoryBean(bean.getId());
        try {
            db.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delete-then-save sequence, keyed by category and channel, so a bean whose ids changed
     * leaves its old row in place.
     */
    public void updateChBean(ChBean bean) {
        deleteChBean(bean.getCategory_id(), bean.getChannel_id());
        try {
            db.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
