/*
 * The screen shows the signed-in user's profile, lets the user edit nickname, birthday, sex and
 * avatar, and sends the changes to the server. initData loads the profile into the desc text of
 * each row view. The pickers and the nickname sub-screen only rewrite those desc strings, and
 * submitUserInfo reads them back to build the request map. The avatar takes its own path: the
 * bottom dialog asks for camera or storage permission, and ImagePicker returns a photo or gallery
 * image for cropping. The cropped file is then uploaded, and its returned filepath is submitted as
 * the avatar alone. Both kinds of submit end in UserInfoUpdateCallback, which stores the result
 * and posts an account-change event.
 */
package com.zalratec.hailiangxs.page.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.BottomDialog
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ImagePicker
import com.zalratec.hailiangxs.utils.getIntentString
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.activity_userinfo.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class UserInfoActivity : BaseActivity(), View.OnClickListener, BottomDialog.ImagePickListener {

    /**
     * Request codes that onRequestPermissionsResult checks: the camera request uses
     * REQUEST_PERMISSION_GRANTED and the gallery request uses REQUEST_PERMISSION_STORAGE.
     */
    val REQUEST_PERMISSION_STORAGE = 0x01
    val REQUEST_PERMISSION_GRANTED = 0x02
    /**
     * Path of the latest cropped image, written in onCropResult.
     */
    private var pathUrl: String? = null

    override fun getPageName(): String {
        return "个人资料页面"
    }

    override fun initData() {
        loadUserInfo()
    }

    /**
     * A response with a null result or a non-success code leaves the rows as they are; null
     * nickname or birthday values show the "未设置" placeholder.
     */
    private fun loadUserInfo() {
        BookApiClient.getMainInstance().getUserInfo().subscribe(object : EmptySubscriber<UserInfoResp>() {
            override fun onSuccess(resp: UserInfoResp) {
                if (resp.result == null) {
                    return
                }
                if (AppInfo.isSuccessCode(resp.code)) {
                    val result = resp.result
                    mNameTv.desc = result?.nickname ?: "未设置"
                    mIDTv.desc = result?.uid.toString()
                    mBirthdayTv.desc = result?.birthday ?: "未设置"
                    // Sex codes map 0 to "女" and 1 to "男", and any other value to the placeholder;
                    // submitUserInfo turns the same labels back into "0" and "1".
                    val sex = result?.sex
                    if (sex == 0) {
                        mSexTv.desc = "女"
                    } else if (sex == 1) {
                        mSexTv.desc = "男"
                    } else {
                        mSexTv.desc = "未设置"
                    }
                    ImageLoader.loadCircle(mImg, result?.avatar)
                }
            }
        })
    }

    /**
     * Only CAMERA is checked, but a missing grant asks for camera and storage together; when the
     * grant arrives, onRequestPermissionsResult resumes with takePhoto.
     */
    protected fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_PERMISSION_GRANTED
            )
        } else {
            ImagePicker.getInstance().takePhoto(this)
        }
    }

    /**
     * Asks for storage access when it is missing, otherwise opens the gallery at once; a later
     * grant resumes in onRequestPermissionsResult.
     */
    protected fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_PERMISSION_STORAGE
            )
        } else {
            ImagePicker.getInstance().pickFromGallery(this)
        }
    }

    companion object Starter {
        fun launch(context: Activity) {
            // A device that is not logged in is sent to LoginActivity instead; both branches use
            // the same slide-in transition.
            if (!(UserManager.isDeviceLogin())) {
                val intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            } else {
                val intent = Intent(context, UserInfoActivity::class.java)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    override fun initViews() {
        mBirthdayTv.setOnClickListener(this)
        mSexTv.setOnClickListener(this)
        mNameTv.setOnClickListener(this)
        mSaveBtn.setOnClickListener(this)
        mHeadLayout.setOnClickListener(this)
        title_bar.setOnClickLeftListener {
            finishSelf()
        }
    }

    private fun finishSelf() {
        finish()
    }

    @SuppressLint("SimpleDateFormat")
    private fun showBirthdayPicker() {
        KeyboardUtils.hideSoftInput(this)
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        var bth = mBirthdayTv.desc
        // A desc containing "-" is taken to be a date written by formatDate. Calendar months are
        // zero-based, so "1998-07-15" gives set(1998, 6, 15).
        if (bth.indexOf("-") != -1) {
            bth = mBirthdayTv.desc
            val format = SimpleDateFormat("yyyy-MM-dd")
            val mDate = format.parse(bth)
            val year = SimpleDateFormat("yyyy").format(mDate).toInt()
            val month = SimpleDateFormat("MM").format(mDate).toInt()
            val day = SimpleDateFormat("dd").format(mDate).toInt()
            selectedDate.set(year, month - 1, day)
        } else {
            // With no date set, the picker opens at 31 December 2005, because month 11 is
            // December.
            selectedDate.set(2005, 11, 31)
        }

        // Selectable dates run from 1 January 1970 up to the current time.
        startDate.set(1970, 0, 1)
        val endDate = Calendar.getInstance()
        //时间选择器
        TimePickerView.Builder(
            this
        ) { date, v -> onBirthdaySelected(date, v) }
            .setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日时分秒 的显示与否
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.colorPrimary))//取消按钮文字颜色
            .setSubCalSize(15)
            .setContentSize(20)
            .setTitleSize(20)
            .setTitleText("请选择时间")
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .isCenterLabel(false)
            .build()
            .show()
    }

    /**
     * The chosen date is written back as yyyy-MM-dd, the same form showBirthdayPicker parses when
     * it opens again and submitUserInfo sends as birthday.
     */
    private fun onBirthdaySelected(date: Date, v: View) {
        val bir = formatDate(date)
        mBirthdayTv.desc = bir
    }

    private fun formatDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * The lambda captures the list, so the index the picker reports is looked up in the same list:
     * 0 is "男" and 1 is "女".
     */
    private fun showSexPicker() {
        KeyboardUtils.hideSoftInput(this)
        val options1Items: ArrayList<String> = ArrayList()
        options1Items.clear()
        options1Items.add("男")
        options1Items.add("女")
        val pvOptions =
            OptionsPickerView.Builder(
                this
            ) { options1, options2, options3, v -> onSexSelected(options1Items, options1, options2, options3, v) }
                .setTitleText("请选择性别")
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setCancelColor(resources.getColor(R.color.colorPrimary))
                .setSubCalSize(15)
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .build<String>()
        pvOptions.setPicker(options1Items)
        pvOptions.show()
    }

    private fun onSexSelected(
        options1Items: ArrayList<String>,
        options1: Int,
        options2: Int,
        options3: Int,
        v: View
    ) {
        val tx = options1Items[options1]
        mSexTv.desc = tx
    }


    /**
     * The nickname row opens UpDateUserInfoActivity with code 0x0b, and onActivityResult matches
     * that code when the edited text comes back.
     */
    override fun onClick(v: View?) {
        val me = this
        when (v) {
            mHeadLayout -> BottomDialog(me, me).show()
            mNameTv -> UpDateUserInfoActivity.launch(me, 0x0b, mNameTv.desc)
            mBirthdayTv -> showBirthdayPicker()
            mSexTv -> showSexPicker()
            mSaveBtn -> submitUserInfo()
        }
    }

    /**
     * Runs in two modes. A non-empty avatarUrl sends only the avatar; the default empty string,
     * used by the save button, sends the profile fields. An empty nickname stops the submit with a
     * toast. A birthday still showing the placeholder is left out, and sex is sent only when it is
     * "男" or "女".
     */
    private fun submitUserInfo(avatarUrl: String = "") {
        val map = HashMap<String, String>();
        if (!TextUtils.isEmpty(avatarUrl)) {
            map["avatar"] = avatarUrl
        } else {
            if (TextUtils.isEmpty(mNameTv.desc)) {
                ToastUtils.showShort("昵称不能为空")
                return
            }
            map["nickname"] = mNameTv.desc
            if ("未设置" != mBirthdayTv.desc) {
                map["birthday"] = mBirthdayTv.desc
            }
            if (mSexTv.desc == "男") {
                map["sex"] = "1"
            } else if (mSexTv.desc == "女") {
                map["sex"] = "0"
            }
        }
        // avatarUrl is passed on so the callback can tell which mode it is completing.
        BookApiClient.getMainInstance().updateUserInfo(map)
            .subscribe(UserInfoUpdateCallback(avatarUrl, this))
    }

    /**
     * A nested class that holds the activity explicitly. A null result makes it return without any
     * toast. A profile save closes the screen, while an avatar save keeps it open and reloads the
     * image from result.avatar. Either way the result is saved and an account-change event is
     * posted.
     */
    class UserInfoUpdateCallback(private val avatarPath: String?, private val activity: UserInfoActivity) :
        EmptySubscriber<UserInfoResp>() {
        override fun onSuccess(resp: UserInfoResp) {
            val result = resp.result ?: return
            if (AppInfo.isSuccessCode(resp.code)) {
                if (TextUtils.isEmpty(avatarPath)) {
                    ToastUtils.showShort("修改成功")
                    activity.finish()
                } else {
                    ToastUtils.showShort("头像上传成功")
                    ImageLoader.loadCircle(activity.mImg, result.avatar)
                }
                UserManager.saveUserInfo(result)
                EventPoster.postAccChange()
            } else {
                ToastUtils.showShort(resp.message)
            }
        }
    }

    /**
     * Every result is passed to ImagePicker first. Camera and gallery images are sent on to
     * cropping, and a cropped file that exists on disk is uploaded; the AvatarUploadCallback then
     * chains to submitUserInfo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data,
            object : ImagePicker.ResultCallback {
                override fun onCropResult(uri: String?) {
                    pathUrl = uri
                    val file = File(uri)
                    if (file.exists()) {
                        BookApiClient.getUploadInstance().uploadUserImg(file).subscribe(AvatarUploadCallback())
                    }
                }

                override fun onGalleryResult(uri: String?) {
                    ImagePicker.getInstance().startCrop(this@UserInfoActivity, uri)
                }

                override fun onCameraResult(uri: String?) {
                    ImagePicker.getInstance().startCrop(this@UserInfoActivity, uri)
                }
            })
        // 修改昵称页返回
        if (requestCode == 0x0b && resultCode == 0x0b) {
            // Takes the edited nickname from the "content" extra; when there is no Intent, desc is
            // set to null.
            mNameTv.desc = data?.let { it.getIntentString("content") }
        }
    }

    /**
     * Only grantResults[0] is checked. For the camera request that is CAMERA, the first permission
     * asked for. On a grant the same picker action runs that would have run without the prompt.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_GRANTED) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().takePhoto(this);
            } else {
                ToastUtils2.e("打开相机权限授予失败")
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().pickFromGallery(this);
            } else {
                ToastUtils2.e("手机sd卡权限授予失败")
            }
        }
    }

    /**
     * Camera and gallery choices start the permission check, and only cancel dismisses the dialog
     * here.
     */
    override fun onDialogClick(dialog: BottomDialog?, view: View?) {
        when (view?.id) {
            R.id.tv_open_phone -> {
                requestCameraPermission()
            }
            R.id.tv_open_gallery -> {
                requestStoragePermission()
            }
            R.id.tv_cancel -> {
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * An inner class, so it can call submitUserInfo and dismissLoading on the activity. A
     * successful upload that carries a filepath starts a second request that sends only that
     * avatar, and a response without a filepath does nothing more. onResult calls dismissLoading.
     */
    inner class AvatarUploadCallback : EmptySubscriber<UserInfoResp>() {
        override fun onSuccess(resp: UserInfoResp?) {
            if (AppInfo.isSuccessCode(resp?.code)) {
                resp?.result?.filepath?.let { submitUserInfo(it) }
            } else {
                ToastUtils.showShort(resp?.message)
            }
        }

        override fun onFailure(msg: String?) {
            ToastUtils2.e("头像上传失败")
        }

        override fun onResult(success: Boolean, result: UserInfoResp?, e: Throwable?) {
            dismissLoading()
        }
    }
}
