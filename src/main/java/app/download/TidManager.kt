/*
 * Keeps one tid string, cached in memory with an expiry time, stored as a database row and fetched
 * through PortalApi when absent, expired or when campaign values change. init must run first to
 * set mContext; getTid and refreshTid then work from the stored row, and handleUri turns Uri query
 * values into a TidEntity for resolveTid. Server calls go through requestTid, which sends one at a
 * time and queues the rest, and the two companion flags keep getTid from starting a refresh while
 * one is pending.
 */
package app.download

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.api.PortalApi
import app.db.entity.TidEntity
import com.elrotia.library.database.McdAppDatabase
import com.elrotia.library.model.TidOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.NumberUtil

class TidManager  {

    companion object {

        @JvmStatic
        fun init(context: Context) {
            // The application context is stored so the singleton holds no Activity; every database
            // access below needs it set.
            instance.mContext = context.applicationContext
            // Set before the refresh so getTid starts none of its own; refreshTid resets it on a
            // valid stored row, and requestTid resets it when a reply or error arrives.
            initialized = true
            instance.refreshTid()
        }

        @Volatile
        private var requesting = false

        @Volatile
        private  var initialized = false

        /** Requests asked for while one was running, oldest first. */
        private val waiting = ArrayList<Pair<TidEntity, TidCallback?>>()

        /**
         * 到期时间
         */
        var expiryTime:Long = 0
        /**
         * 缓存的tid
         */
        var cachedTid:String =""


        /**
         * Returns the cache as it is now, possibly empty. It calls refreshTid only when no init
         * refresh or request is pending and the cache is empty or past a non-zero expiryTime; a
         * valid stored row updates cachedTid before the return, a server fetch only later.
         */
        fun getTid():String{
            if (!initialized&&!requesting){
                 if(TextUtils.isEmpty(cachedTid)){
                    instance.refreshTid()
                 }else{
                     if(expiryTime != 0L&&System.currentTimeMillis()>expiryTime){
                         instance.refreshTid()
                     }
                 }
                return cachedTid
            }else{
                return cachedTid
            }
        }

        @JvmStatic
        val instance: TidManager
            get() = SingletonHolder.instance
    }
    /**
     * Set only by init; reading it earlier throws, which the catch blocks below log, calling
     * onFailure where a callback exists.
     */
    lateinit var mContext: Context;


    /**
     * Example: a first row stamped one hour ahead fills cachedTid and expiryTime and calls
     * onSuccess at once; one stamped an hour ago clears cachedTid and asks the server with
     * sendCount 96, as does an empty table.
     */
    fun refreshTid(callback: TidCallback? = null){
        try {

        val dao = McdAppDatabase.getDatabase(mContext).tidDao()
        val oldTid = dao.all
        if(oldTid.isEmpty()){
            val tidEntity = TidEntity()
            tidEntity.sendCount = 96
            requestTid(tidEntity,callback)
            return
        }
        //判断是否过期
        val tid = oldTid[0]
       if(tid.timestamp < System.currentTimeMillis()){
           cachedTid = ""
           val tidEntity = TidEntity()
           tidEntity.sendCount = 96
           requestTid(tidEntity,callback)
           return
       }

        initialized = false
        if(callback != null){
            callback.onSuccess(tid.tid)
        }
        cachedTid = tid.tid
        expiryTime = tid.timestamp

        } catch (e : Exception){
            Log.e("Tid Request ",e.toString())
            if(callback != null){
                callback.onFailure()
            }
        }
    }

    /**
     * 解析uri获取tid
     */
    fun handleUri(uri:Uri){

        try {
        val source = uri.getQueryParameter("utm_source")
        val campaign = uri.getQueryParameter("utm_campaign")
        val medium = uri.getQueryParameter("utm_medium")
        val term = uri.getQueryParameter("utm_term")
        val content = uri.getQueryParameter("utm_content")
        val tid = uri.getQueryParameter("t")
        // Any non-empty utm value or t is enough. Example: ?utm_source=12&t=abc gives sendCount
        // 12, the other four from stringToInteger(null, 0), and tid abc, which resolveTid stores
        // without a request.
        if(!TextUtils.isEmpty(source)||!TextUtils.isEmpty(campaign)||!TextUtils.isEmpty(medium)||!TextUtils.isEmpty(term)||!TextUtils.isEmpty(content)||!TextUtils.isEmpty(tid)){
            val tidEntity = TidEntity()
            tidEntity.sendCount = NumberUtil.stringToInteger(source,0)
            tidEntity.successCount = NumberUtil.stringToInteger(campaign,0)
            tidEntity.failCount = NumberUtil.stringToInteger(medium,0)
            tidEntity.status = NumberUtil.stringToInteger(term,0)
            tidEntity.priority = NumberUtil.stringToInteger(content,0)
            tidEntity.tid = tid?:""
            // Without a callback the outcome only reaches cachedTid, expiryTime and the database.
            resolveTid(tidEntity, null)
        }
        } catch (e:Exception){
            Log.e("Tid Request ",e.toString())
        }
    }



    /**
     *
     *  tid
     *  如果本地缓存为空,根据当前url数据新建一条数据请求
     *  如果本地缓存不为空,根据当前url数据判断当前缓存是否一致,如果一致直接返回缓存
     *  如果本地缓存不为空,根据当前url数据判断当前缓存是否一致,如果不一致请求,并记录本地
     *  如果请求了也记录本地
     */
    fun resolveTid(tidEntity: TidEntity,callback: TidCallback?){

        try {
            //如果有值直接保存
            if(tidEntity.tid.isNotEmpty()){
                val dao = McdAppDatabase.getDatabase(mContext).tidDao()
                val oldTid = dao.all
                // A tid given directly is accepted without a request and lives seven days,
                // 604800000 ms, from now.
                if(callback != null){
                    callback.onSuccess(tidEntity.tid)
                }
                cachedTid = tidEntity.tid
                tidEntity.timestamp = System.currentTimeMillis()+604800000
                expiryTime = tidEntity.timestamp

                //如果保存的tid 和这个值一样删除
                if(!oldTid.isEmpty()&&oldTid[0].tid == tidEntity.tid){
                    dao.delete(tidEntity)
                }else{
                    dao.insert(tidEntity)
                }
            //本地无值直接请求
            }else if(tidEntity.sendCount!=0||tidEntity.successCount!=0||tidEntity.failCount!=0||tidEntity.status!=0||tidEntity.priority!=0){
                // No tid but some non-zero value: the stored row is reused only if all five values
                // match it, otherwise the server is asked with the new ones.
                val dao = McdAppDatabase.getDatabase(mContext).tidDao()
                val oldTid = dao.all
                if(oldTid.isEmpty()){
                    requestTid(tidEntity,callback)
                    return
                }
                //有数据判断是否一致,不一致则更新
                val compareTidEntity = oldTid[0]
                // Example: stored and incoming sendCount both 12, with the other four equal,
                // returns the stored tid and moves expiryTime to now plus seven days; an incoming
                // 13 sends a request.
                if(compareTidEntity.successCount==tidEntity.successCount&&compareTidEntity.sendCount==tidEntity.sendCount
                    &&compareTidEntity.priority==tidEntity.priority&&compareTidEntity.failCount==tidEntity.failCount
                    &&compareTidEntity.status==tidEntity.status){
                    if(callback != null){
                        callback.onSuccess(compareTidEntity.tid)
                    }
                    cachedTid = compareTidEntity.tid
                    tidEntity.timestamp = System.currentTimeMillis()+604800000
                    expiryTime = tidEntity.timestamp
                    dao.delete(tidEntity)
                }else{
                    requestTid(tidEntity,callback)
                }
            }else{
                // Neither tid nor values: an empty table or an expired first row leads to a
                // request with sendCount 96; a still-valid row leaves the cache as is and calls no
                // callback.
                val dao = McdAppDatabase.getDatabase(mContext).tidDao()
                val oldTid = dao.all
                if(oldTid.isEmpty()){
                    tidEntity.sendCount = 96
                    requestTid(tidEntity,callback)
                    return
                }else{
                    val compareTidEntity = oldTid[0]
                    if(compareTidEntity.timestamp < System.currentTimeMillis()){
                        cachedTid = ""
                        tidEntity.sendCount = 96
                        requestTid(tidEntity,callback)
                        return
                    }
                }
            }

        } catch (e : Exception){
            Log.e("Tid Request ",e.toString())
            if(callback != null){
                callback.onFailure()
            }
        }


    }


    fun requestTid(tidEntity: TidEntity,tidCallback: TidCallback?){
        // Only one request runs at a time; a call made while one is running waits and goes out
        // when it ends.
        if(requesting) {
            // A queued entry keeps its own callback and is later sent as its own request, not
            // answered from the running one.
            waiting.add(Pair(tidEntity, tidCallback))
            return
        }
        requesting = true
        Log.d("Tid Request ","tid request start")
        val portalApi = HttpManager.getInstance().getService(PortalApi::class.java)
        val tid = portalApi.getTid(tidEntity.sendCount,tidEntity.successCount,tidEntity.failCount,tidEntity.status,tidEntity.priority)
        val apiSubscriber = APISubscriber<TidOutput>(object : APICallback<TidOutput> {
            override fun onNext(data: TidOutput?) {
                val output = data
                if (output?.tid != null && !TextUtils.isEmpty(
                        output.tid
                    )
                ) {
                    //先删除
                    val dao = McdAppDatabase.getDatabase(mContext).tidDao()
                    // Clearing first leaves this entity as the only row, so oldTid[0] reads it
                    // next time.
                    dao.deleteAll()
                    cachedTid = output.tid.orEmpty()
                    if(tidCallback != null){
                        tidCallback.onSuccess(output.tid.orEmpty())
                    }
                    tidEntity.tid = output.tid!!
                    //保存到数据库
                    tidEntity.timestamp = System.currentTimeMillis()+604800000
                    expiryTime = tidEntity.timestamp
                    dao.insert(tidEntity)
                }  else{
                    // A reply without a tid counts as failure and leaves cache and storage
                    // unchanged.
                    if(tidCallback != null){
                        tidCallback.onFailure()
                    }
                }
                // Flags are reset before the next queued entry is sent; otherwise that call would
                // see requesting still true and queue itself again.
                requesting = false
                initialized = false
                // Oldest entry goes next; each finished request starts at most one more, so the
                // queue drains one at a time.
                if(waiting.isNotEmpty()) waiting.removeAt(0).let { requestTid(it.first, it.second) }
            }

            // Errors release the flags and advance the queue just as onNext does.
            override fun onError(e: APIException) {
                requesting = false
                initialized = false
                if(tidCallback != null){
                    tidCallback.onFailure()
                }
                if(waiting.isNotEmpty()) waiting.removeAt(0).let { requestTid(it.first, it.second) }
            }
        })
        HttpManager.getInstance().toSubscribe(tid, apiSubscriber)

    }



    /**
     * onSuccess may run synchronously when a stored row is used; onFailure covers caught
     * exceptions, error replies and replies without a tid.
     */
    interface TidCallback {
        fun onSuccess(tid: String)
        fun onFailure()
    }

    private object SingletonHolder {
        val instance = TidManager()
    }
}
