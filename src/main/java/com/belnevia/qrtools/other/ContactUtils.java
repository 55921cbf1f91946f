/*
 * Reads contact data and starts contacts-app activities. getPhoneContacts resolves a picked
 * contact Uri into its name and first phone number through two content queries. createNewContact
 * and saveExistContact only build and start insert intents, and show a failure toast if starting
 * one throws. getName and getPhoneNum scan "KEY:value" lines of vCard-style text, such as a
 * scanned contact code.
 */
package com.belnevia.qrtools.other;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belnevia.qrtools.utils.BelneviaUtils;
import com.belnevia.qrtools.utils.StringUtils;

public class ContactUtils {
    //用Uri获取联系人姓名和号码
    public static String[] getPhoneContacts(Context context, Uri uri) {
        // Slot 0 holds the display name, slot 1 the number; slot 1 stays null when the phone query
        // returns no cursor or the contact has no number.
        String[] strings = new String[2];
        ContentResolver contentResolver = context.getContentResolver();
        // A null cursor makes the method return null rather than a two-slot array, so callers must
        // check for both cases.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst(); //开始读取联系人

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); //获取联系人姓名
            strings[0] = name;

            // The row id read from the first query becomes the contact_id filter of the second
            // query, which lists that contact's phone rows.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + id, null, null);
            if (phone != null) {
                // Only the first phone row is used; any further numbers are ignored.
                if (phone.moveToFirst()) {
                    String num = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); // 电话号码
                    strings[1] = num;
                }
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return strings;
    }

    //新建号码联系人
    public static void createNewContact(Context context, String name, String num) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name); //姓名
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, num);
            context.startActivity(intent);
        } catch (Exception e) {
            BelneviaUtils.showToast(context, "失败");
        }
    }

    //保存号码联系人
    public static void saveExistContact(Context context, String name, String num) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("vnd.android.cursor.item/person");
            intent.setType("vnd.android.cursor.item/contact");
            intent.setType("vnd.android.cursor.item/raw_contact");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, num); //电话号码
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);   //设置电话类型


            context.startActivity(intent);
        } catch (Exception e) {
            BelneviaUtils.showToast(context, "失败");
        }
    }

    //此方法传入联系人内容，返回一个name;
    public static String getName(String contactText) {
        String separator = "\n";
        // Each line is split at every ":", so only the text between the first and second colon
        // becomes the value. A line without a colon gives an empty value.
        String[] properties = contactText.split(separator);

        String res = "";
        for (String property : properties) {
            String[] keyValue = property.split(":");
            String key = keyValue[0];
            String value = keyValue.length > 1 ? keyValue[1] : "";

            // The key must equal FN exactly, ignoring case. If several lines match, the last one
            // wins.
            if (key.equalsIgnoreCase("FN")) {
                res = value;
            }
        }
        // Semicolons are removed from the value, so "FN:Name;" yields "Name".
        res = res.replaceAll(";", "");
        return res;
    }

    //此方法传入联系人内容，返回一个phone;
    public static String getPhoneNum(String contactText) {
        String separator = "\n";
        String[] properties = contactText.split(separator);

        String res = "";
        for (String property : properties) {
            String[] keyValue = property.split(":");
            String key = keyValue[0];
            String value = keyValue.length > 1 ? keyValue[1] : "";

            // A substring match also accepts keys with parameters. "TEL;TYPE=CELL:123;" has the
            // key "TEL;TYPE=CELL" and yields "123". The last matching line wins.
            if (StringUtils.containsIgnoreCase(key, "TEL")) {
                res = value;
            }
        }
        res = res.replaceAll(";", "");

        return res;
    }
}
