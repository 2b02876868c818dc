package net.cynefen.ares.framework.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.net.eyou.contactdata.model.ContactInfoWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

import net.cynefen.ares.framework.MailChatApplication;

/**
 * Looks up and stores the contacts an account keeps on the device.
 */
public class BaseContactManager {

    /** Hears the contacts found. */
    public interface SearchCallback {
        void onResult(List<ContactInfoWrapper> contacts);
    }

    private static BaseContactManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized BaseContactManager getInstance() {
        if (instance == null) {
            instance = new BaseContactManager();
        }
        return instance;
    }

    /** The account's contacts whose name or address holds keyword, found off the main thread. */
    public void searchContact(final String keyword, final String accountEmail, final SearchCallback callback) {
        executor.execute(() -> {
            List<ContactInfoWrapper> contacts = new ArrayList<>();
            String like = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            try (ContactStore store = new ContactStore(MailChatApplication.getInstance());
                 Cursor cursor = store.getReadableDatabase().query(ContactStore.TABLE,
                         new String[]{ContactStore.EMAIL, ContactStore.NAME},
                         ContactStore.ACCOUNT + " = ? AND (" + ContactStore.NAME + " LIKE ? ESCAPE '\\' OR "
                                 + ContactStore.EMAIL + " LIKE ? ESCAPE '\\')",
                         new String[]{accountEmail, like, like}, null, null, ContactStore.NAME)) {
                while (cursor.moveToNext()) {
                    contacts.add(ContactInfoWrapper.buildTempContact(cursor.getString(0), cursor.getString(1)));
                }
            }
            callback.onResult(contacts);
        });
    }

    /**
     * Stores the recipients of a mail the account sent as its contacts, off the main thread: the
     * address, and the personal name where there is one, else the address. One already stored is replaced.
     */
    public void saveContacts(final String accountEmail, final Address[] recipients) {
        executor.execute(() -> {
            try (ContactStore store = new ContactStore(MailChatApplication.getInstance())) {
                SQLiteDatabase db = store.getWritableDatabase();
                for (Address recipient : recipients) {
                    InternetAddress address = (InternetAddress) recipient;
                    ContentValues row = new ContentValues();
                    row.put(ContactStore.ACCOUNT, accountEmail);
                    row.put(ContactStore.EMAIL, address.getAddress());
                    row.put(ContactStore.NAME, address.getPersonal() != null ? address.getPersonal() : address.getAddress());
                    db.insertWithOnConflict(ContactStore.TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        });
    }
}
