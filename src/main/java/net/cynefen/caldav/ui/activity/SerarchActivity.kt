/*
 * Lets the user edit a meeting's attendee list through a token search box and returns the edited
 * list to the caller. Attendees arrive in the launching intent under "datalsit", are shown as
 * temporary contact tokens, and list is kept in step with the tokens by onTokenAdded and
 * onTokenRemoved. Typing a non-blank keyword schedules a delayed contact search whose results fill
 * the dropdown adapter on the UI thread. The confirm view converts list back to Attendee objects
 * and returns them under "11111" with RESULT_OK.
 */
package net.cynefen.caldav.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.thread.PictureThreadUtils
import com.net.eyou.contactdata.model.ContactInfoWrapper
import net.cynefen.ares.account.Account
import net.cynefen.ares.account.AccountManager
import net.cynefen.ares.framework.contact.BaseContactManager
import net.cynefen.ares.framework.ui.adapter.ContactSearchResultAdapter
import net.cynefen.ares.framework.util.ToastUtil
import net.cynefen.caldav.entity.Attendee
import net.cynefen.caldav.view.ContactsCompletionView
import net.cynefen.lcaldav.R
import com.tokenautocomplete.TokenCompleteTextView

class SerarchActivity : Activity(), TokenCompleteTextView.TokenListener<ContactInfoWrapper?> {
    private lateinit var accountManager: AccountManager
    private lateinit var account: Account //当前登录

    public lateinit var completionView: ContactsCompletionView //联系人搜索框
    lateinit var list: MutableList<ContactInfoWrapper> //联系人搜索框对象列表
    lateinit var datalist: MutableList<Attendee> //参会人
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initdata()
    }

    fun initdata() {
        accountManager = AccountManager.getInstance(this)
        account = accountManager.defaultAccount
        findViewById<ImageView>(R.id.search_user_back).setOnClickListener { finish() }

        // list must exist before addview runs, because each token it adds calls onTokenAdded,
        // which appends to list.
        list = ArrayList()
        // The caller must put a serializable list of Attendee under this key; a missing extra
        // makes the cast throw.
        datalist = intent.getSerializableExtra("datalsit") as MutableList<Attendee>

        completionView = findViewById(R.id.searchView)
        // With a threshold of 1, completion suggestions can start after one typed character.
        completionView.threshold = 1 //联动查询搜索框内容开始字符起
        completionView.setTokenListener(this)
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select)
        completionView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                keyWord = s.toString()
                // only the text after the last comma is searched
                var i = -1
                for (j in keyWord.indices.reversed()) {
                    if (keyWord[j] == ',') {
                        i = j
                        break
                    }
                }
                keyWord = keyWord.substring(i + 1, keyWord.length)
                keyWord = keyWord.trim()
                if (!keyWord.isNullOrBlank()) {
                    // Dropping the pending search before posting a new one means only a keyword
                    // left unchanged for 500 ms starts a search.
                    mHandler.removeCallbacks(mSearchTesk)
                    mHandler.postDelayed(mSearchTesk, 500)
                }
            }
        })

        searchResultAdapter = ContactSearchResultAdapter(this, account.email)
        completionView.setAdapter(searchResultAdapter)
        // 将联系人添加到搜索框
        addview(completionView)

        completionView.setDropDownAnchor(R.id.searchView)

        //确定
        val textview: TextView = findViewById(R.id.search_user_sure)
        textview.setOnClickListener {
            //提交
            var attendees: List<Attendee> = changeType(list);
            var intent = Intent()
            // The cast holds because changeType always builds an ArrayList.
            var dataList: ArrayList<Attendee> = attendees as ArrayList<Attendee>
            intent.putExtra("11111", dataList)
            // The attendees are rebuilt from the tokens now in list.
            setResult(RESULT_OK, intent)
            this.finish()
        }
    }

    private fun addview(completionView: ContactsCompletionView) {
        for (i in datalist.indices) {
            var attendee = datalist[i];
            if (attendee != null) {
                var wrapper: ContactInfoWrapper =
                    ContactInfoWrapper.buildTempContact(attendee.email, attendee.showName);
                completionView.addObjectAsync(wrapper)
            }

        }
    }

    private fun changeType(container: List<ContactInfoWrapper>): List<Attendee> {
        var result: MutableList<Attendee> = ArrayList<Attendee>()
        for (j in container.indices) {
            var attendee: Attendee = Attendee(container[j]);
            result.add(attendee);
        }
        return result
    }


    private var searchResultAdapter: ContactSearchResultAdapter? = null
    var mHandler: Handler = Handler()
    /**
     * keyWord is read when the task runs, so the search uses the latest text. The callback may
     * arrive off the UI thread, so the adapter is updated through runOnUiThread. A null or empty
     * result leaves the earlier matches in place.
     */
    var mSearchTesk: Runnable = Runnable {
        BaseContactManager.getInstance().searchContact(
            keyWord,
            account.email
        ) { list ->
            if (null != list && list.size > 0) {
                PictureThreadUtils.runOnUiThread {
                    searchResultAdapter
                        ?.setMatchedContacts(list)
                }
            }
        }
    }
    var keyWord: String = ""


    //新增对象
    override fun onTokenAdded(token: ContactInfoWrapper?) {
        if (token != null) {
            var email: String? = token.getEmail();
            // The account's own address is refused: a toast is shown and the token is removed, and
            // it is never added to list, so it never reaches the returned attendees.
            if (email == account.email) {
                ToastUtil.showToast(this@SerarchActivity,
                    getString(R.string.event_notallow_addmine))
                completionView.removeObjectAsync(token)
            } else {
                list.add(token)
            }
        }
    }

    //删除对象
    override fun onTokenRemoved(token: ContactInfoWrapper?) {
        if (token != null) {
            list.remove(token)
        }
    }

    override fun onTokenIgnored(token: ContactInfoWrapper?) {}
}
