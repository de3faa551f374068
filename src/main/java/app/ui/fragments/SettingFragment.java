/*
 * Drives a D-pad settings screen in which each row is a layout with a value text and left and
 * right arrow images. Clicking a row moves to its next option, shows it and writes its index to
 * preferences through AppUtils. Focus changes show or hide a row's arrows, and onKey limits D-pad
 * movement, sending left presses back to the host activity's menu. The update row starts an
 * UpdateManager check, and showUpdateDialog plus the static startDownload and startInstall let
 * listener classes in this package download the APK with a GET request and hand it to the
 * installer. initViews runs from onCreateView and must finish before any listener or
 * requestAutoStartFocus fires, because they all dereference its views.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

import app.client.tv.AppConfig;
import app.client.tv.BuildInfo;
import app.client.tv.update.UpdateManager;
import app.client.tv.util.AppUtils;
import app.client.tv.widget.dialog.MessageDialog;

public class SettingFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set in onCreateView before initViews is called, since initViews looks up every row inside
     * it.
     */
    public View rootView;
    public static final String TAG = "BSSetting";
    /**
     * Positions in the matching option lists, loaded from preferences in initViews and advanced in
     * onClick; playerIndex is never wrapped itself, and only its remainder by the list size is
     * shown and stored.
     */
    public int playerIndex = 0;
    public int mediaTypeIndex = 0;
    public int connTypeIndex = 0;
    public int serverIndex = 0;
    /**
     * Mirrors the "SP_IS_AUTO_START" preference; onClick flips it and writes it back.
     */
    public boolean autoStart = false;

    ///////Player//////
    public ArrayList<String> playerOptions;
    /**
     * Each row group follows one pattern: the layout takes focus, clicks and keys, the text shows
     * the current option, and the two arrows are visible only while the layout has focus.
     */
    public RelativeLayout playerLayout;
    public TextView playerText;
    public ImageView playerLeft;
    public ImageView playerRight;
    //////////

    ///////AutoStart//////
    public ArrayList<String> autoStartOptions;
    public RelativeLayout autoStartLayout;
    public TextView autoStartText;
    public ImageView autoStartLeft;
    public ImageView autoStartRight;
    //////////

    ///////MediaType//////
    public ArrayList<String> mediaTypeOptions;
    public RelativeLayout mediaTypeLayout;
    public TextView mediaTypeText;
    public ImageView mediaTypeLeft;
    public ImageView mediaTypeRight;
    //////////

    ///////ConnType//////
    public ArrayList<String> connTypeOptions;
    public RelativeLayout connTypeLayout;
    public TextView connTypeText;
    public ImageView connTypeLeft;
    public ImageView connTypeRight;
    //////////

    ///////Server//////
    public ArrayList<String> serverOptions;
    public RelativeLayout serverLayout;
    public TextView serverText;
    public ImageView serverLeft;
    public ImageView serverRight;

    /**
     * Hidden in initViews unless AppConfig.SHOW_ABOUT_US is set.
     */
    public RelativeLayout aboutUsLayout;

    //////////

    public RelativeLayout defaultFocusLayout;

    ///////// update ///////////////
    public RelativeLayout updateLayout;
    public TextView updateText;
    /**
     * Replaced by a new instance on every click of the update row.
     */
    public UpdateManager appUpdate;


    @Override
    public void onStart() {
        super.onStart();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here and is returned for the
        // fragment machinery to add.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        initViews();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds each row the same way: fill its option list, find its views, register this fragment
     * as click, key and focus listener, then show the stored option; each list's order defines
     * what a stored index means, so reordering entries changes saved settings.
     */
    private void initViews() {
        ///////Auto start view/////////////////////
        autoStartOptions = new ArrayList<>();
        autoStartOptions.add(getString(R.string.auto_start_on));
        autoStartOptions.add(getString(R.string.auto_start_off));
        autoStartLayout = rootView.findViewById(R.id.auto_start_bg);
        autoStartText = rootView.findViewById(R.id.poweron_text);
        autoStartLeft = rootView.findViewById(R.id.poweron_left);
        autoStartRight = rootView.findViewById(R.id.poweron_right);

        autoStartLayout.setOnClickListener(this);
        autoStartLayout.setOnKeyListener(this);
        autoStartLayout.setOnFocusChangeListener(this);

        // AppConfig.POWERON_PLAY is the value used when the preference was never written.
        autoStart = AppUtils.getBoolean("SP_IS_AUTO_START", AppConfig.POWERON_PLAY);

        if (this.autoStart) {
            autoStartText.setText(R.string.auto_start_on);
        } else {
            autoStartText.setText(R.string.auto_start_off);
        }
        //////////////////////////////////////////////////////
        serverOptions = new ArrayList<>();
        serverOptions.add(getString(R.string.server_main));
        serverOptions.add(getString(R.string.server_bk) + " 1");
        serverOptions.add(getString(R.string.server_bk) + " 2");
        serverLayout = rootView.findViewById(R.id.server_bg);
        serverText = rootView.findViewById(R.id.server_text);
        serverLeft = rootView.findViewById(R.id.server_left);
        serverRight = rootView.findViewById(R.id.server_right);

        serverLayout.setOnClickListener(this);
        serverLayout.setOnKeyListener(this);
        serverLayout.setOnFocusChangeListener(this);

        // The stored value is used directly as a list position, so it must be 0, 1 or 2 for the
        // three servers.
        serverIndex = AppUtils.getInt("SERVER", 0);

        serverText.setText(serverOptions.get(serverIndex));

        // The row is still built and given listeners when hidden, so the id comparisons in onClick
        // and onFocusChange never see a null view.
        if (!AppConfig.SHOW_SERVER) {
            serverLayout.setVisibility(View.GONE);
        }
        /////////  VOD MEDIA TYPE //////////////////////
        mediaTypeOptions = new ArrayList<>();
        mediaTypeOptions.add("M3U8");
        mediaTypeOptions.add("TS");
        mediaTypeLayout = rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = rootView.findViewById(R.id.media_type_text);
        mediaTypeLeft = rootView.findViewById(R.id.media_type_left);
        mediaTypeRight = rootView.findViewById(R.id.media_type_right);

        mediaTypeLayout.setOnClickListener(this);
        mediaTypeLayout.setOnKeyListener(this);
        mediaTypeLayout.setOnFocusChangeListener(this);

        mediaTypeIndex = AppUtils.getInt("VOD_MEDIA_TYPE", 0);

        // The index is still read and shown although the row is hidden just below.
        mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));

        // Hidden unconditionally; the connection type row is hidden the same way below.
        mediaTypeLayout.setVisibility(View.GONE);

        /////////  VOD CONN TYPE //////////////////////
        connTypeOptions = new ArrayList<>();
        connTypeOptions.add(getString(R.string.vod_conn_type_auto));
        connTypeOptions.add(getString(R.string.vod_conn_type_tcp));
        connTypeOptions.add(getString(R.string.vod_conn_type_udp));
        connTypeLayout = rootView.findViewById(R.id.vod_conn_type_bg);
        connTypeText = rootView.findViewById(R.id.vod_conn_type_text);
        connTypeLeft = rootView.findViewById(R.id.vod_conn_type_left);
        connTypeRight = rootView.findViewById(R.id.vod_conn_type_right);

        connTypeLayout.setOnClickListener(this);
        connTypeLayout.setOnKeyListener(this);
        connTypeLayout.setOnFocusChangeListener(this);

        connTypeIndex = AppUtils.getInt("VOD_CONN_TYPE", 0);

        connTypeText.setText(connTypeOptions.get(connTypeIndex));

        connTypeLayout.setVisibility(View.GONE);
        ///////Player view/////////////////////
        playerOptions = new ArrayList<>();
        playerOptions.add(getString(R.string.player_system));
        playerOptions.add(getString(R.string.player_exo));
        playerLayout = rootView.findViewById(R.id.player_bg);
        playerText = rootView.findViewById(R.id.player_text);
        playerLeft = rootView.findViewById(R.id.player_left);
        playerRight = rootView.findViewById(R.id.player_right);

        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);
        playerLayout.setOnFocusChangeListener(this);

        // AppConfig.DEFAULT_PLAYER is the fallback and must be 0 or 1, the only positions in the
        // two-entry list.
        playerIndex = AppUtils.getInt("SP_PLAYER", AppConfig.DEFAULT_PLAYER);

        playerText.setText(playerOptions.get(playerIndex));

        ///////Update view/////////////////////
        updateLayout = rootView.findViewById(R.id.update_bg);
        updateText = rootView.findViewById(R.id.update_text);

        String curVersion = getContext().getResources().getString(R.string.current_version);

        // Shows the localized label, a colon and BuildInfo.VERSION_NAME with no space between
        // them.
        updateText.setText(curVersion + ":" + BuildInfo.VERSION_NAME);
        /////////////////////////////////////////////////

        updateLayout.setOnKeyListener(this);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnFocusChangeListener(this);
        aboutUsLayout  = rootView.findViewById(R.id.aboutus_bg);
        aboutUsLayout.setOnKeyListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnFocusChangeListener(this);

        // Hidden first so that the SHOW_ABOUT_US check at the end decides visibility; that check
        // must stay after this line.
        aboutUsLayout.setVisibility(View.GONE);

        // onKey compares against this row to swallow D-pad up, treating auto start as the top of
        // the list.
        defaultFocusLayout = autoStartLayout;


        if (!AppConfig.SHOW_UDP) {
            connTypeLayout.setVisibility(View.GONE);
        }

        if (AppConfig.SHOW_ABOUT_US) {
            //显示关于我们的功能
            aboutUsLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing if the views were not built yet or the auto start row is not visible.
     */
    public void requestAutoStartFocus() {
        if (autoStartLayout != null && autoStartLayout.getVisibility() == View.VISIBLE) {
            autoStartLayout.requestFocus();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch reads a row view's id, so all rows must have been built by initViews even
        // when hidden.
        int viewId = v.getId();

        if (viewId == playerLayout.getId()) {
            // With two players, index 1 becomes 2 and 2 % 2 = 0 selects the first player for both
            // the text and the stored value.
            playerIndex++;
            playerText.setText(playerOptions.get(playerIndex % playerOptions.size()));

            AppUtils.putInt("SP_PLAYER", playerIndex % playerOptions.size());

            // Called after the new player index is written.
            SopCast.onPlayerChanged();
        } else if (viewId == autoStartLayout.getId()) {

            // List position 0 is "on" and 1 is "off", matching the order filled in initViews.
            autoStart = !autoStart;

            autoStartText.setText(autoStartOptions.get(autoStart ? 0 : 1));

            AppUtils.putBoolean("SP_IS_AUTO_START", autoStart);


        } else if (viewId == mediaTypeLayout.getId()) {

            mediaTypeIndex++;

            // Wraps around, for example TS at 1 becomes 2 and then 0, back to M3U8.
            mediaTypeIndex = mediaTypeIndex % mediaTypeOptions.size();

            mediaTypeText.setText(mediaTypeOptions.get(mediaTypeIndex));

            AppUtils.putInt("VOD_MEDIA_TYPE", mediaTypeIndex);

        } else if (viewId == serverLayout.getId()) {
            serverIndex++;

            // With three servers, 2 becomes 3 and then 0, back to the main server.
            serverIndex = serverIndex % serverOptions.size();

            serverText.setText(serverOptions.get(serverIndex));

            AppUtils.putInt("SERVER", serverIndex);

        } else if (viewId == updateLayout.getId()) {
            // The static flag on the host activity class is set before the check is started.
            SopCast.manualUpdateCheck = true;
            appUpdate = new UpdateManager();
            appUpdate.checkForNewVersion();
        } else if (viewId == aboutUsLayout.getId()) {
            showAboutDialog();
            return;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int viewId = v.getId();


        // A left press on any row moves focus to the host activity's menuView and is consumed;
        // getActivity() must be that activity type or the cast fails.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((SopCast) getActivity()).menuView.requestFocus();
            return true;
        } else if (viewId == defaultFocusLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Consuming up on the top row keeps focus from leaving the list.
            return true;
        } else if (viewId == updateLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Consuming down on the update row makes it the bottom stop.
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left was already handled above, so only right reaches here; it is consumed so focus
            // does not move sideways.
            return true;
        } else {
            // Every other key is handed to BaseFragment.
            return super.onKey(v, keyCode, event);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // INVISIBLE rather than GONE keeps the arrows' space, so the row does not shift when focus
        // moves; rows not matched here, such as update and about, are left unchanged.
        int viewId = v.getId();


        if (viewId == playerLayout.getId()) {
            if (hasFocus) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }

        } else if (viewId == autoStartLayout.getId()) {
            if (hasFocus) {
                autoStartLeft.setVisibility(View.VISIBLE);
                autoStartRight.setVisibility(View.VISIBLE);
            } else {
                autoStartLeft.setVisibility(View.INVISIBLE);
                autoStartRight.setVisibility(View.INVISIBLE);
            }

        } else if (viewId == connTypeLayout.getId()) {
            if (hasFocus) {
                connTypeLeft.setVisibility(View.VISIBLE);
                connTypeRight.setVisibility(View.VISIBLE);
            } else {
                connTypeLeft.setVisibility(View.INVISIBLE);
                connTypeRight.setVisibility(View.INVISIBLE);
            }

        } else if (viewId == serverLayout.getId()) {

            if (hasFocus) {
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            } else {
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }

        }
    }

    public void showAboutDialog() {

        // A one-button dialog whose close handler is a CloseListener bound to this fragment.
        MessageDialog aboutDialog = new MessageDialog(getContext());

        aboutDialog.setTitle(R.string.about_us);
        aboutDialog.setMessageRes(R.string.about_us_text);
        aboutDialog.setIcon(R.drawable.info_l);
        aboutDialog.setPositiveButton(getContext().getResources().getString(R.string.close), new CloseListener(this));
        aboutDialog.create().show();
        // Focus is set on the close button after the dialog is shown, so a D-pad confirm lands on
        // it.
        aboutDialog.positiveButton.requestFocus();
    }
    /**
     * UpdateManager.updateInfo and its release must already be filled in; the message is the
     * latest version label, ": ", the version name, a newline, then the change log.
     */
    public void showUpdateDialog() {

        MessageDialog m_appUpDialog = new MessageDialog(getContext());
        String message = new StringBuffer().append( getResources().getString(R.string.latest_version) ).append(": " + UpdateManager.updateInfo.release.versionName + "\n").append(UpdateManager.updateInfo.release.changeLog).toString();


        m_appUpDialog.setMessage(message);

        m_appUpDialog.setTitle(R.string.update_info);

        String cancel = getResources().getString(R.string.update_later);
        String ok = getResources().getString(R.string.update_now);

        // With VERSION_CODE 30 and incompatibleVersion 30 this is false, so no "later" button is
        // added and only the update button remains.
        boolean cancelable = BuildInfo.VERSION_CODE > UpdateManager.updateInfo.incompatibleVersion;

        if(cancelable){
            m_appUpDialog.setNegativeButton(cancel, new ConfirmUpdateListener(this));
        }
        // UpdateNowListener gets both this fragment and the dialog.
        m_appUpDialog.setPositiveButton(ok, new UpdateNowListener(this, m_appUpDialog) );
        m_appUpDialog.create().show();
        m_appUpDialog.positiveButton.requestFocus();

    }

    // Static access to downloadApk for other classes of this package
    public static void startDownload(SettingFragment fragment, String apkUrl, MessageDialog updateProgressDialog, DialogInterface appUpDialog) {
        // Static bridge so other classes can reach the private download method of a given
        // fragment.
        fragment.downloadApk(apkUrl, updateProgressDialog, appUpDialog);
    }

    // Static access to installApk for other classes of this package
    public static void startInstall(SettingFragment fragment, File file) {
        // Static bridge to the private install method.
        fragment.installApk(file);
    }

    private void downloadApk(String apkUrl, MessageDialog updateProgressDialog, DialogInterface appUpDialog) {

        GetRequest<File> request = new GetRequest<>(apkUrl);
        // NO_CACHE makes the request skip OkGo's cache.
        request.cacheMode(CacheMode.NO_CACHE);
        // The file name is the text after the last '/', so ".../app.apk" gives "app.apk"; a URL
        // with no '/' gives lastIndexOf -1, plus 1 is 0, so the whole string is used.
        request.execute(new DownloadCallback(this, apkUrl.substring(apkUrl.lastIndexOf("/") + 1), appUpDialog, updateProgressDialog));//设置文件名
    }

    private void installApk(File file) {

        Uri uri = Uri.fromFile(file);

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {//android 7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            uri = FileProvider.getUriForFile( getActivity(), "provider.tvapp.example", file);
        }
        Intent intent = new Intent( Intent.ACTION_VIEW , uri );
        // add custom extra which means from self
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

        // Replaces the data given to the constructor and adds the APK MIME type so the package
        // installer handles the intent.
        intent.setDataAndType( uri, "application/vnd.android.package-archive");
        // setFlags overwrites all flags, so the read grant must be added after it with addFlags;
        // the grant lets the installer open the content Uri.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        getActivity().startActivity( intent );
    }

}
