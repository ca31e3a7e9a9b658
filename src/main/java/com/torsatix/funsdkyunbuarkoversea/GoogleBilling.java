/*
 * Wraps the Play Billing client in one process-wide instance that connects to the billing service,
 * launches purchase flows for one-time products and subscriptions, and reports results to the game
 * as JSON strings through an IFunSDKCallBack. Each purchase that arrives in onPurchasesUpdated is
 * stored per player through SPUtil, then sent to the server with HttpService.payNotify. On server
 * success the stored record is removed and the token is consumed (one-time) or acknowledged
 * (subscription). On failure the record stays, its try counter rises, and reNotifyAnyProduct
 * replays it on a main-thread handler every two minutes until it succeeds or reaches ten tries.
 * Callers are expected to run init, then setPlayerId, then afterEnterGame. pay and getProductList
 * only act on a client that is already connected.
 */
package com.torsatix.funsdkyunbuarkoversea;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.FunSDKCode;
import com.torsatix.funsdkcommon.FunUtils;
import com.torsatix.funsdkcommon.HttpService;
import com.torsatix.funsdkcommon.IBoolCallBack;
import com.torsatix.funsdkcommon.IFunSDKCallBack;
import com.torsatix.funsdkcommon.LogUtil;
import com.torsatix.funsdkcommon.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Builds its client with itself as the purchases listener, so the result of every launched flow
 * lands in onPurchasesUpdated.
 */
public class GoogleBilling implements PurchasesUpdatedListener {
    private static String TAG = "GoogleBilling:";
    /**
     * Created eagerly and reached only through getInstance, because the constructor is private;
     * all billing state below lives in this one object for the whole process.
     */
    private static GoogleBilling instance = new GoogleBilling();

    public static GoogleBilling getInstance() {
        return instance;
    }

    /**
     * Stays null until the first init. Once set, it makes every later init return at once.
     * payNotify also uses it to move server results onto the UI thread.
     */
    private Activity _context;
    private IFunSDKCallBack _callback;
    private BillingClient mBillingClient;
    /**
     * Created once and reused, because removeCallbacks only cancels a post of the same Runnable
     * instance that reNotifyAnyProduct and payNotify schedule.
     */
    private Runnable _payNotify;
    /**
     * _payOrderId, _productId, _isPaying and _isSub describe the flow started by pay. resetStatus
     * clears them after the purchase result or a failed product lookup, and until then _isPaying
     * refuses a second pay.
     */
    private String _payOrderId = "";
    private String _productId = "";
    private boolean _isPaying = false;
    private boolean _isSub = false;

    /**
     * Last product details of each type. queryInventoryNew keeps them so it can send both lists in
     * one message when a request asked for both.
     */
    private List<ProductDetails> _inAppProducts = null;

    private List<ProductDetails> _subsProducts = null;
    /**
     * Set by getProductList only when both id lists are non-empty. queryInventoryNew then holds
     * its message until both detail lists are present, and clears the flag after sending.
     */
    private boolean _isGetInAppAndSubs = false;
    private static final String SaveKey = "_last_pay_proudctIds";

    /**
     * Read from ConfigMgr on the first init that finds it empty; in the code here it is only
     * written to the log.
     */
    private String _payKey = "";

    /**
     * Main-looper handler that runs the delayed retry task; init replaces it after cancelling the
     * task on the old one.
     */
    private android.os.Handler _handler = null;

    /**
     * Holds the JSON result of billing setup when setup finishes before afterEnterGame; it is sent
     * and cleared there.
     */
    private String _initMsg = null;

    /**
     * Decides whether the setup result is sent at once (true) or buffered in _initMsg (false);
     * init sets it false and afterEnterGame sets it true.
     */
    private boolean _isEnterGame = false;
    private GoogleBilling() {
    }

    /**
     * One purchase waiting for server confirmation. A list of these is stored as a fastjson array
     * under the player id, so the getter/setter pairs decide which fields survive in storage.
     * tryCount counts failed notifications.
     */
    public static class PayInfo{
        private String productId;
        private String purchaseToken;
        private String orderId;

        /**
         * The purchase's original JSON from Play. reNotifyAnyProduct reads "purchaseToken" from it
         * when the token field of an older record is empty.
         */
        private String responseData;

        private String sig;

        /**
         * Raised by addTryCount after each failed or token-less notification; reNotifyAnyProduct
         * drops the record once this reaches 10.
         */
        private int tryCount;

        private boolean sub;
        public void setProductId(String id){
            this.productId = id;
        }

        public String getProductId(){
            return this.productId;
        }

        public String getPurchaseToken(){
            return purchaseToken;
        }

        public void setPurchaseToken(String token){
            this.purchaseToken = token;
        }

        public void setOrderId(String orderId){
            this.orderId = orderId;
        }

        public String getOrderId(){
            return orderId;
        }

        public void setResponseData(String data){
            this.responseData = data;
        }

        public String getResponseData(){
            return responseData;
        }

        public void setSig(String sig){
            this.sig = sig;
        }

        public String getSig(){
            return sig;
        }

        public void setTryCount(int count){
            this.tryCount = count;
        }

        public int getTryCount(){
            return  tryCount;
        }

        public boolean getSub(){
            return sub;
        }

        public void setSub(boolean sub){
            this.sub = sub;
        }

        /**
         * Log lines that print PayInfo lists show only the order id of each entry, not the receipt
         * or signature.
         */
        @Override
        public String toString(){
            return "PayInfo{orderId='" + orderId + "'}";
        }
    }
    /**
     * Only the first call has any effect, because _context is never cleared here. The handler and
     * client are created once, and a new connection is started right away.
     */
    public void init(Activity context, IFunSDKCallBack callback) {
        LogUtil.i(TAG + "google pay init:");

        if (_context != null)
            return;

        _isEnterGame = false;

        //pause 期间未通知成功的订单，进行重新通知
        if(_payNotify == null)
            _payNotify = new Runnable() {
                @Override
                public void run() {
                    reNotifyAnyProduct();
                }
            };


        // Cancels any retry posted on a previous handler before replacing it, so no old post is
        // left running beside the new one.
        if(_handler != null) {
            _handler.removeCallbacks(_payNotify);
        }
        _handler = new android.os.Handler(Looper.getMainLooper());

        _context = context;
        _callback = callback;

        if (_payKey.isEmpty()) {
            _payKey = ConfigMgr.getGooglePayKey();
        }

        LogUtil.i(TAG + ", google pay key:" + _payKey);

        // Pending purchases are enabled for one-time products. Such purchases still reach
        // onPurchasesUpdated, but they are skipped there because only the PURCHASED state is
        // handled.
        mBillingClient = BillingClient.newBuilder(_context).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        // Connects with no follow-up task; the outcome reaches the game only through the setup
        // message built in tryStartConnection.
        tryStartConnection(null);
    }

    private String _playerId = null;
    public void setPlayerId(String playerId){
        _playerId = playerId;
    }


    /**
     * Returns true only when the client is already ready, and then runs the runnable
     * synchronously. Otherwise it starts a connection and returns false; the runnable runs later
     * only if setup answers OK. A null client also returns false. For example, pay on a client
     * that is still connecting gets false and shows a toast, though the connection it started may
     * let the next tap succeed.
     */
    private boolean tryStartConnection(Runnable runnable) {

        if(mBillingClient == null){
            LogUtil.i(TAG+"mBillingClient==null, can not connected");
            return false;
        }

        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.i(TAG + "onBillingSetupFinished code:" + billingResult.getResponseCode());
                    JSONObject object = new JSONObject();
                    try {
                        object.put("msgType", FunSDKCode.PM_ON_PAY_IAB_INIT);
                        object.put("code", billingResult.getResponseCode());
                        object.put("message", billingResult.getDebugMessage());
                        // Before afterEnterGame the message is only stored, and a later setup
                        // overwrites the earlier one. Afterwards it goes straight to the callback.
                        if(_isEnterGame) {
                            _callback.invoke(object.toString());
                            LogUtil.i(TAG + "onBillingSetupFinished send msg:" + object.toString());
                        }else{
                            _initMsg = object.toString();
                        }
                    } catch (JSONException e) {
                        LogUtil.e(TAG + "JSONObject:", e);
                    }

                    // The queued work (consume, acknowledge or product query) runs only on a
                    // successful setup; on any other code it is dropped.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if(runnable != null) {
                            runnable.run();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.e(TAG + "onBillingServiceDisconnected");
                }
            });
        } else {
            if (runnable != null)
                runnable.run();
            return true;
        }
        return false;
    }

    /**
     * Stops the retry loop only. Stored records stay under the player id and are replayed by the
     * next reNotifyAnyProduct call.
     */
    public void logout(){
        if(_handler != null) {
            _handler.removeCallbacks(_payNotify);
        }
    }
    /**
     * First replays records stored on this device, then asks Play for owned purchases of both
     * types so that any still unverified are sent too, and finally delivers a setup result
     * buffered before the game was entered.
     */
    public void afterEnterGame(){
        _isEnterGame = true;
        reNotifyAnyProduct();

        //查询有没有未消耗的产品
        queryPurchasesNew(BillingClient.ProductType.INAPP);
        // queryPurchasesNew only checks for a null client, not readiness, so these calls go
        // straight to the client as it is.
        queryPurchasesNew(BillingClient.ProductType.SUBS);

        if(_initMsg != null && _callback != null) {
            LogUtil.i(TAG + "send msg billing init msg:"+_initMsg);
            _callback.invoke(_initMsg);
            _initMsg = null;
        }
    }

    /**
     * Cancels the pending retry, then sends every stored record again with normalNotify false, and
     * finally reposts itself. The loop stops only when there are no records left, because an empty
     * or null list returns before the repost.
     */
    public void reNotifyAnyProduct(){

        if(_handler!= null)_handler.removeCallbacks(_payNotify);

        List<PayInfo> payInfos = getPayInfos();
        if(payInfos == null || payInfos.size() <= 0){
            return;
        }

        for(PayInfo info: payInfos){

            // A record that failed ten times is removed without another attempt, for example when
            // its counter went from 9 to 10 on the last failure.
            if(info.getTryCount() >= 10){
                removePayInfo(info.getOrderId());
                continue;
            }

            try {
                JSONObject object = JSON.parseObject(info.getResponseData());

                String purchaseToken = info.getPurchaseToken();
                // Records saved without a token fall back to the token inside the stored original
                // purchase JSON.
                if(FunUtils.isStringEmpty(purchaseToken)){
                    purchaseToken = object.getString("purchaseToken");
                }
                if(!FunUtils.isStringEmpty(purchaseToken)){
                    // normalNotify false means a failure shows no toast and posts no one-minute
                    // retry; it only raises the try count, and this two-minute loop tries again.
                    payNotify(info.getResponseData(), info.getSig(), info.getOrderId(), purchaseToken, false, info.getSub(), null);
                }else{
                    LogUtil.e(TAG+"reNotifyAnyProduct purchaseToken null:");
                    addTryCount(info.getOrderId());
                }
            }catch (JSONException ex){
                LogUtil.e(TAG+"parse json string:"+info.getResponseData(), ex);
            }

        }

        // Reposts this method after 2*60*1000 = 120000 ms (two minutes).
        if(_handler!= null)_handler.postDelayed(_payNotify, 2*60*1000);
    }


    public void pay(String productId, String orderId, boolean isSub){

        LogUtil.i(TAG + "start pay:"+productId +"," + orderId+ ","+isSub);

        if(FunUtils.isStringEmpty(getPlayerId())) {
            //playerId 没有初始化
            FunUtils.showToast(R.string.str_fun_sdk_player_id_not_init);
            return;
        }

        if(_isPaying) {
            FunUtils.showToast(R.string.str_fun_sdk_pay_paying);
            return;
        }

        if(mBillingClient == null) {
            LogUtil.i(TAG + " mBillingClient is null");
            FunUtils.showToast(R.string.str_fun_sdk_pay_not_init);
            return;
        }

        // Requires a client that is already connected. If it is not, this call starts connecting,
        // returns false and pay stops with a toast, so the user has to try again.
        if(!tryStartConnection(null)) {
            LogUtil.i(TAG+"billing client is not connected ok");
            FunUtils.showToast(R.string.str_fun_sdk_pay_cannot_connect_google);
            return;
        }

        // Subscription support is checked only for subscription purchases; one-time products skip
        // this call.
        if(isSub){
            BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            LogUtil.w(TAG +"isFeatureSupported:"+result.getResponseCode()+",msg:"+result.getDebugMessage());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogUtil.i(TAG+" not supported subscribtion");
                FunUtils.showToast(R.string.str_fun_sdk_pay_not_subs);
                return;
            }
        }

        // Marked as paying before the asynchronous detail query, so a second pay during the query
        // is refused.
        _isPaying = true;
        _payOrderId = orderId;
        _productId = productId;
        _isSub = isSub;

        String skuType = BillingClient.ProductType.INAPP;
        if(isSub){
            skuType = BillingClient.ProductType.SUBS;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(_productId)
                        .setProductType(skuType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                LogUtil.w(TAG+"onProductDetailsResponse code:" +billingResult.getResponseCode());
                // The response code is only logged; a null or empty detail list is the failure
                // case. It resets state so pay can run again.
                if(productDetailsList == null || productDetailsList.isEmpty()){
                    FunUtils.showToast(R.string.str_fun_sdk_pay_cannot_get_sku);
                    resetStatus();
                    return;
                }

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                for (ProductDetails productDetails : productDetailsList) {
                    // A subscription needs an offer token, and the first offer is taken. A product
                    // with no offers is left out of the flow parameters.
                    if(isSub){
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        if (offerDetails == null || offerDetails.isEmpty()) {
                            LogUtil.e(TAG + "No subscription offers available for: " + productDetails.getProductId());
                            continue;
                        }

                        // 获取第一个可用订阅选项（可根据需要调整选择逻辑）
                        String offerToken = offerDetails.get(0).getOfferToken();

                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken) // 必须设置offerToken
                                        .build()
                        );
                    } else {
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                    }

                }
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        //设置当前是谁
                        .setObfuscatedAccountId(getPlayerId())
                        //设置当前订单id，回调的时候会返回
                        .setObfuscatedProfileId(_payOrderId).build();

                LogUtil.w(TAG+"launchBillingFlow :"+params.toString());
                // The BillingResult returned here is not checked; the outcome of the flow arrives
                // through onPurchasesUpdated.
                mBillingClient.launchBillingFlow(_context, params);
            }
        });

    }


    /**
     * Runs after every onPurchasesUpdated and when product lookup finds nothing, which reopens
     * pay. Ids become null, not empty strings.
     */
    private void resetStatus(){
        _isPaying = false;
        _productId = null;
        _payOrderId = null;
        _isSub = false;
    }

    /**
     * Ends the connection and drops the client only when the client reports ready. With
     * mBillingClient null, pay shows the not-initialized toast and queryPurchasesNew returns at
     * once.
     */
    public void onDestroy() {

        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }

    /**
     * Sends the signed purchase data and signature to the server, then handles the answer on the
     * UI thread. cb gets the raw result first. On success the stored record is removed and the
     * token consumed or acknowledged; consuming only after server success leaves an unverified
     * one-time purchase owned, so queryPurchasesNew finds it again. On failure the try count
     * rises, and a normal notification also shows a toast and schedules a retry.
     */
    private void payNotify( final String signedData, String signature, final String orderId, final String purchaseToken,
                           final boolean normalNotify, final boolean isSub, IBoolCallBack cb) {
        LogUtil.w(TAG + "pay notify:" + normalNotify);

        HttpService.payNotify(signedData, signature, orderId, isSuccess -> {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.invoke(isSuccess);
                            }

                            if (isSuccess) {
                                removePayInfo( orderId);
                                if (isSub) {
                                    acknowledgePurchase(purchaseToken);
                                } else {
                                    consumePurchase(purchaseToken);
                                }

                                if (normalNotify) {
                                    FunUtils.showToast(R.string.str_fun_sdk_pay_notify_success);
                                }


                                LogUtil.w(TAG + "pay notify success");
                            } else {
                                LogUtil.w(TAG + "pay notify failed");
                                if (normalNotify) {
                                    FunUtils.showToast(R.string.str_fun_sdk_pay_notify_failed);
                                    // Schedules the retry loop after 60 * 1000 = 60000 ms; from
                                    // then on reNotifyAnyProduct reposts itself every two minutes.
                                    _handler.postDelayed(_payNotify, 60 * 1000);
                                }
                                addTryCount(orderId);
                            }

                        }
                    });

                }
        );

    }


    /**
     * Appends one record to the JSON list stored under the player id. It locks this instance like
     * the other storage methods, so their read-modify-write steps never interleave. Saving the
     * same order id twice gives two entries; removePayInfo later removes both.
     */
    private void saveLastPay(String productId, String receipt, String signature, String orderId, String purchaseToken, boolean isSub){
        synchronized (this) {
            PayInfo payInfo = new PayInfo();
            payInfo.setProductId(productId);
            payInfo.setPurchaseToken(purchaseToken);
            payInfo.setOrderId(orderId);

            payInfo.setResponseData(receipt);
            payInfo.setSig(signature);

            payInfo.setSub(isSub);


            // The key is the player id, so each player sees only their own records, and a null id
            // reads and writes under a null key.
            String infoStr = SPUtil.getString(getPlayerId());
            try {
                List<PayInfo> payInfos;
                if (!FunUtils.isStringEmpty(infoStr)) {

                    payInfos = JSONArray.parseArray(infoStr, PayInfo.class);
                    payInfos.add(payInfo);
                } else {
                    payInfos = Arrays.asList(payInfo);
                }

                // An exception while parsing or writing is logged and the purchase is not stored;
                // the server notification still goes ahead in onPurchasesUpdated.
                if (payInfos.size() > 0) {
                    String tmp = JSONArray.toJSONString(payInfos);
                    if (!FunUtils.isStringEmpty(tmp)) {
                        SPUtil.put(getPlayerId(), tmp);
                    }

                }
            }catch (Exception e){
                LogUtil.e(e.toString());
            }
        }
    }

    private String getPlayerId(){
        return _playerId;
    }

    /**
     * Removes every stored entry whose order id equals the given one. It rewrites the rest, or
     * deletes the key when none are left. When nothing is stored, or the stored text fails to
     * parse, it changes nothing.
     */
    private void removePayInfo(String orderId){

        synchronized (this) {
            List<PayInfo> payInfos = null;
            String infoStr = SPUtil.getString(getPlayerId());
            if (!FunUtils.isStringEmpty(infoStr)) {
                try {
                    payInfos = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + payInfos.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }

            if (payInfos != null && payInfos.size() > 0) {
                Iterator<PayInfo> iter = payInfos.iterator();
                PayInfo payInfo;

                LogUtil.w(TAG + ",remove payInfo:"+orderId+", list:"+payInfos);

                while (iter.hasNext()) {
                    payInfo = iter.next();
                    if (orderId.equals(payInfo.getOrderId())) {
                        iter.remove();
                    }
                }

                LogUtil.w(TAG + ",remove payInfo:"+orderId+", list:"+payInfos);
                if (payInfos.size() > 0) {
                    String payInfoJsonStr = JSONArray.toJSONString(payInfos);
                    if (!FunUtils.isStringEmpty(payInfoJsonStr)) {
                        SPUtil.put(getPlayerId(), payInfoJsonStr);
                    }
                } else {
                    SPUtil.remove(getPlayerId());
                }
            }
        }
    }


    /**
     * Raises the try count of every entry with this order id by one and rewrites the whole list.
     * For example, a count of 3 becomes 4, and reNotifyAnyProduct drops the entry once the count
     * is 10.
     */
    private void addTryCount(String orderId){
        synchronized (this) {
            List<PayInfo> payInfos = null;
            String infoStr = SPUtil.getString(getPlayerId());
            if (!FunUtils.isStringEmpty(infoStr)) {
                try {
                    payInfos = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + payInfos.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }

            if (payInfos != null && payInfos.size() > 0) {

                for (PayInfo payInfo : payInfos) {
                    if (orderId.equals(payInfo.getOrderId())) {
                        payInfo.setTryCount(payInfo.getTryCount() + 1);
                    }
                }

                String tmp = JSONArray.toJSONString(payInfos);
                if (!FunUtils.isStringEmpty(tmp)) {
                    SPUtil.put(getPlayerId(), tmp);
                }

            }
        }
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse; reNotifyAnyProduct
     * treats null the same as an empty list.
     */
    private List<PayInfo> getPayInfos(){
        synchronized (this) {
            List<PayInfo> payInfos = null;
            String infoStr = SPUtil.getString(getPlayerId());
            if (!FunUtils.isStringEmpty(infoStr)) {
                try {
                    LogUtil.i(TAG+"infoStr:"+infoStr);
                    payInfos = JSONArray.parseArray(infoStr, PayInfo.class);
                    LogUtil.w(TAG + "getPayInfo:" + payInfos.toString());
                    return payInfos;
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }
            return payInfos;
        }
    }

    /**
     * On OK, each PURCHASED purchase belonging to the current player is stored, sent to the
     * server, and reported to the game when the server answers. An OK result with a null list only
     * resets state. Any other code shows a toast and sends a failure message, except for a user
     * cancel. State is reset at the end in every case.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        LogUtil.w(TAG + " onPurchasesUpdated list count:" + (list != null ? list.size() : 0) + ",code:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    LogUtil.w(TAG + "onPurchasesUpdated ok, purchase json:"+purchase.getOriginalJson());
                    // Only completed purchases are handled; pending ones are skipped and are not
                    // stored.
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        // Purchases made under another player's account id are skipped, so records
                        // are never stored under the wrong player.
                        if(accountIdentifiers == null || !getPlayerId().equals(accountIdentifiers.getObfuscatedAccountId())){
                            continue;
                        }
                        String orderid = accountIdentifiers.getObfuscatedProfileId();
                        // Starts from the auto-renew flag, but when the product matches the one
                        // being paid, the type given to pay decides. For example, pay("p1", "o1",
                        // true) followed by a "p1" purchase gives isSub true.
                        boolean isSub = purchase.isAutoRenewing();
                        String productId = purchase.getProducts().get(0);
                        if(productId.equals(_productId)){
                            isSub = _isSub;
                        }

                        // The record is stored before the network call, so a purchase whose
                        // notification never finishes can still be replayed from storage.
                        saveLastPay(purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getSignature(), orderid, purchase.getPurchaseToken(), _isSub);

                        // normalNotify true gives a toast and a one-minute retry on failure. The
                        // callback reports the result with status 0 on success, or status 2 with
                        // errorCode -1 on failure. It uses locally captured productId and orderid,
                        // because resetStatus clears the fields before the server answers.
                        payNotify(purchase.getOriginalJson(), purchase.getSignature(), orderid, purchase.getPurchaseToken(),true, isSub, isSuccess->{

                            JSONObject object = new JSONObject();
                            try {
                                object.put("msgType", 1004);
                                object.put("isSuccess", isSuccess);
                                object.put("productId", productId);
                                object.put("orderId", orderid);
                                object.put("signature", purchase.getSignature());
                                object.put("receipt", purchase.getOriginalJson());
                                object.put("payType", 2);
                                if(isSuccess) {
                                    object.put("status", 0);
                                }else{
                                    object.put("status", 2);
                                    object.put("errorCode", -1);
                                    object.put("errorMessage", "verify failed");
                                }
                                _callback.invoke(object.toString());
                            } catch (JSONException e) {
                                LogUtil.e(TAG + "JSONObject:", e);
                            }
                        } );
                    }
                }
            } else {
                // An OK result with no purchases sends nothing to the game; it only reopens pay.
                resetStatus();
                LogUtil.e(TAG+" onPurchasesUpdated ok, but List<Purcahse> null,resultMessage:"+billingResult.getDebugMessage());
            }
        } else {

            FunUtils.showToast(R.string.str_fun_sdk_pay_failed);

            // -1 marks a user cancel, which is not reported back
            int status = 1;
            String errorMsg = billingResult.getDebugMessage();

            // The switch, and with it the -1 status for a cancel, runs only when the debug message
            // is empty; a non-empty message is reported as is with status 1.
            if(FunUtils.isStringEmpty(errorMsg)){
                switch (billingResult.getResponseCode()){
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        errorMsg = "FEATURE_NOT_SUPPORTED";
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        errorMsg = "SERVICE_DISCONNECTED";
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        errorMsg = "USER_CANCELED";
                        status = -1;
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        errorMsg = "SERVICE_UNAVAILABLE";
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        errorMsg = "BILLING_UNAVAILABLE";
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        errorMsg = "ITEM_UNAVAILABLE";
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        errorMsg = "DEVELOPER_ERROR";
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        errorMsg = "ERROR";
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        errorMsg = "ITEM_ALREADY_OWNED";
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        errorMsg = "ITEM_NOT_OWNED";
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        errorMsg = "SERVICE_TIMEOUT";
                        break;
                    default:
                        errorMsg = "unknown error";
                        break;
                }
            }

            // Cancelled flows are not reported. Every other failure sends a message with the
            // current product id, order id and response code.
            if(status != -1) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("msgType", 1004);
                    object.put("isSuccess", false);
                    object.put("status", status);
                    object.put("productId", _productId);
                    object.put("orderId", _payOrderId);
                    object.put("errorCode", billingResult.getResponseCode());
                    object.put("errorMessage", errorMsg);
                    object.put("payType", 2);
                    LogUtil.w(TAG + object.toString());
                    _callback.invoke(object.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG + e.toString());
                }
            }
        }

        // Runs after both paths. Reports from the success path are safe, since they rely on values
        // captured for each purchase, not on these fields.
        resetStatus();
    }


    /**
     * Routed through tryStartConnection so it can run after a disconnect; if setup fails the token
     * stays unconsumed until a later query finds it. The result is only logged.
     */
    private void consumePurchase(final String receipt) {

        tryStartConnection(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(receipt).build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // Handle the success of the consume operation.
                        LogUtil.w(TAG+"consume response success:");
                    } else {
                        LogUtil.e("TAG, consume fail:"+  billingResult.getDebugMessage()+ " code:" + billingResult.getResponseCode());
                    }
                }
            });
        });
    }

    /**
     * Used for subscriptions instead of consuming. Like consumePurchase, it waits for a successful
     * connection and only logs the result.
     */
    private void acknowledgePurchase(final String receipt) {
        tryStartConnection(() -> {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(receipt).build();
            mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    LogUtil.w(TAG+"onAcknowledgePurchaseResponse code:" + billingResult.getResponseCode()+","+billingResult.getDebugMessage());
                }
            });
        });
    }

    /**
     * Looks up details for the given ids of one type. On OK it stores the list by type and sends a
     * PM_ON_PAY_PRODUCTS message. In combined mode it waits for both lists: with subs ["a"] and
     * unsubs ["b"], whichever response arrives first is stored, and once both lists are non-null
     * one message holds both and the flag is cleared. In single mode the other type is sent as an
     * empty list.
     */
    private void queryInventoryNew(final ArrayList<String> skuList, final String skuType) {

        tryStartConnection(()->{
            // An empty id list queries nothing and sends no message.
            if (!skuList.isEmpty()) {
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for(String  productId : skuList){
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(skuType).build());
                }

                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(
                                    BillingResult billingResult,
                                    List<ProductDetails> skuDetailsList) {
                                // Process the result.
                                LogUtil.w(TAG+"queryInventory code:" + billingResult.getResponseCode()+","+billingResult.getDebugMessage());

                                // A non-OK response is only logged, and in combined mode it leaves
                                // the flag set, so nothing is sent for that request.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if(skuType.equals(BillingClient.ProductType.INAPP)) {
                                        LogUtil.w(TAG + "onSkuDetailsResponse inapp size:" + skuDetailsList.size());
                                        _inAppProducts = skuDetailsList;
                                    }else if(skuType.equals(BillingClient.ProductType.SUBS)) {
                                        LogUtil.w(TAG + "onSkuDetailsResponse subs size:" + skuDetailsList.size());
                                        _subsProducts = skuDetailsList;
                                    }

                                    try {
                                        if (_isGetInAppAndSubs) {
                                            if (_inAppProducts != null && _subsProducts != null) {

                                                JSONObject object = new JSONObject();
                                                object.put("msgType", FunSDKCode.PM_ON_PAY_PRODUCTS);
                                                object.put("iapType", 2);
                                                object.put("subs", _subsProducts);
                                                object.put("unsubs", _inAppProducts);
                                                _callback.invoke(object.toString());

                                                LogUtil.i(TAG+object.toJSONString());
                                                _isGetInAppAndSubs = false;
                                            }
                                        }else{
                                            if(skuType.equals(BillingClient.ProductType.INAPP)) {

                                                List<ProductDetails> subsProductList = new ArrayList<>();
                                                JSONObject object = new JSONObject();
                                                object.put("msgType", FunSDKCode.PM_ON_PAY_PRODUCTS);
                                                object.put("iapType", 2);
                                                object.put("unsubs", _inAppProducts);
                                                object.put("subs", subsProductList);
                                                _callback.invoke(object.toString());

                                            }else if(skuType.equals(BillingClient.ProductType.SUBS)) {
                                                List<ProductDetails> inAppProductList = new ArrayList<>();
                                                JSONObject object = new JSONObject();
                                                object.put("msgType", FunSDKCode.PM_ON_PAY_PRODUCTS);
                                                object.put("iapType", 2);
                                                object.put("unsubs", inAppProductList);
                                                object.put("subs", _subsProducts);
                                                _callback.invoke(object.toString());
                                            }

                                        }

                                    } catch (JSONException e) {
                                        LogUtil.e(TAG+e.toString());
                                    }

                                }
                            }
                        });
            }
        });
    }

    /**
     * For purchases Play still lists as owned, those in the PURCHASED state (compared as the value
     * 1) that belong to the current player are sent to the server silently. The order id is taken
     * from the profile id. Server success then consumes or acknowledges each token, which removes
     * one-time purchases from the next query.
     */
    private void queryPurchasesNew(final String skuType){
        if(mBillingClient == null){
            return;
        }

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                LogUtil.w(TAG +"queryProductDetailsAsync code:" + billingResult.getResponseCode()+","+billingResult.getDebugMessage());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    if(purchaseList != null) {
                        LogUtil.w(TAG + "queryPurchase " + skuType + " size:" + purchaseList.size());
                    }else{
                        LogUtil.w(TAG + "queryPurchase purchaseList null:");
                    }
                    if (purchaseList != null && !purchaseList.isEmpty()) {

                        LogUtil.w(TAG + "queryPurchase size:" + purchaseList.size());
                        for (Purchase purchase : purchaseList) {
                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

                            //提交未消耗的订单 查询支付后未提交订单去服务器验证
                            if (purchase.getPurchaseState() == 1 && accountIdentifiers != null && getPlayerId().equals(accountIdentifiers.getObfuscatedAccountId())) {
                                // normalNotify false and no callback: the game gets no message,
                                // and failures only raise the try count of a stored record with
                                // this order id.
                                payNotify(purchase.getOriginalJson(), purchase.getSignature(), accountIdentifiers.getObfuscatedProfileId(), purchase.getPurchaseToken(), false, skuType.equals(BillingClient.ProductType.SUBS), null);
                            } else {
                                LogUtil.w(TAG + "未支付的订单:" + purchase.toString());
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * Always returns "{}"; product details reach the game later through the callback. It expects
     * JSON like {"subs":["id1"],"unsubs":["id2"]}. With no client, or one not ready, it returns
     * without querying, and unreadable JSON is only logged.
     */
    public String getProductList(String json) {
        try {
            LogUtil.i(TAG+",getProductList:"+json);

            if(mBillingClient == null ||!mBillingClient.isReady()){
                return  "{}";
            }

            JSONObject object = JSON.parseObject(json);
            JSONArray subProduct = object.getJSONArray("subs");
            JSONArray unSubProduct = object.getJSONArray("unsubs");

            ArrayList<String> subList = new ArrayList<>();
            ArrayList<String> unSubList = new ArrayList<>();

            LogUtil.i(TAG+"sub size:"+(subProduct != null ? subProduct.size() : 0)+",unsubs size:"+(unSubProduct != null ? unSubProduct.size() : 0));

            // Set before either query starts, so the responses see combined mode only when both
            // lists are non-empty; one list alone triggers a single-type message.
            _isGetInAppAndSubs = subProduct != null && subProduct.size() > 0 && unSubProduct != null && unSubProduct.size() > 0;

            if(subProduct != null && subProduct.size() > 0) {
                for (int i = 0; i < subProduct.size(); i++) {
                    String productId = subProduct.getString(i);
                    LogUtil.i(TAG+"add subs productid:"+productId);
                    subList.add(productId);
                }
                queryInventoryNew(subList, BillingClient.ProductType.SUBS);
            }

            if(unSubProduct != null && unSubProduct.size() > 0) {
                for (int i = 0; i < unSubProduct.size(); i ++){
                    unSubList.add(unSubProduct.getString(i));
                }
                queryInventoryNew(unSubList, BillingClient.ProductType.INAPP);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG + e.toString());
        }

        return "{}";
    }


}
