package net.cynefen.ares.framework.contact;

import android.database.Cursor;

import com.net.eyou.contactdata.model.ContactInfoWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cynefen.ares.framework.MailChatApplication;

/**
 * Looks up the contacts an account keeps on the device.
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
}
