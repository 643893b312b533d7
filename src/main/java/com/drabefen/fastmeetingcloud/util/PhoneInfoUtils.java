/*
 * Reads and writes the phone's contact book through the ContactsContract provider, and logs device
 * details when constructed. getAllContacts turns each phone-number row into a CallUserInfo.
 * addContact builds one batch that inserts a raw contact, then data rows that point back at it
 * through the data helper. A denied read is logged and returns the contacts gathered so far; a
 * failed batch is logged and reported as false.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

/**
 * Phone information: the device description written to the log at start, and the phone's own
 * contact book (read for phone meetings, written when a callee is saved).
 */
public class PhoneInfoUtils {
    private static final String TAG = "PhoneInfoUtils";

    /**
     * Writes the device and app description to the log.
     */
    public PhoneInfoUtils(Context context) {
        // Builds one log line from Build fields and the app version name: brand, model, Android
        // release, SDK level and version.
        Logger.info(TAG, "device: " + Build.BRAND + " " + Build.MODEL
                + ", android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")"
                + ", app " + AppUtils.getAppVersionName());
    }

    /**
     * Every contact of the phone book with a phone number, one entry per number.
     */
    public static ArrayList<CallUserInfo> getAllContacts(Context context) {
        // This list is returned on every path, so callers get an empty list rather than null when
        // nothing can be read.
        ArrayList<CallUserInfo> contacts = new ArrayList<>();
        // The column order fixes the indexes read below: 0 is the contact id, 1 the display name,
        // 2 the number.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // try-with-resources closes the cursor on all paths, including the early return.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            // The resolver can return null; that is treated as no contacts.
            if (cursor == null) {
                return contacts;
            }
            // Rows are phone rows, so a contact with two numbers yields two entries that share the
            // same id.
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                // Rows with a null or empty number are skipped.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                CallUserInfo info = new CallUserInfo();
                info.id = cursor.getLong(0);
                info.userNickname = cursor.getString(1);
                // Only spaces and hyphens are removed, e.g. "010 1234-5678" becomes "01012345678";
                // characters such as "+" or parentheses stay.
                info.userPhoneNumber = number.replace(" ", "").replace("-", "");
                contacts.add(info);
            }
        } catch (SecurityException e) {
            // Reading contacts without the permission throws SecurityException, so this logs it
            // and falls through to return what was collected.
            Logger.error(TAG, e);
        }
        return contacts;
    }

    /**
     * Adds the callee to the phone book with name, number, e-mail, company and title.
     */
    public static boolean addContact(Context context, CallUserInfo info) {
        if (info == null) {
            // With a null callee nothing is written.
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact with no account type or name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Every later row is built by data(), which back-references operation 0, so this
        // raw-contact insert must stay first in the list.
        ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, info.userNickname)
                .build());
        // The name and number rows are always added, even when their values are empty or null.
        ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.userPhoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // The optional rows are added only when there is something to write.
        if (!TextUtils.isEmpty(info.email)) {
            ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, info.email)
                    .build());
        }
        // A single Organization row carries both fields, so one of them may be null.
        if (!TextUtils.isEmpty(info.company) || !TextUtils.isEmpty(info.rank)) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, info.company)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, info.rank)
                    .build());
        }
        try {
            // applyBatch runs the operations in list order; each back reference resolves to the id
            // produced by operation 0.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * Starts a Data insert tied to the raw contact created by operation 0 of the same batch;
     * callers add the row's values and build it.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
