/*
 * Keeps a space-separated list of integer alert numbers as one string under "set_alertnolist" in
 * the private "SettingsData" preferences. getAlertNoList reads and normalizes the list, addAlertNo
 * appends to it, removeAlertNo rebuilds it without the matching entries, and clearAlertNos empties
 * it. Each writer also sets "set_alertnoRefreshed" to true and saves with apply, so the write
 * happens asynchronously. On any exception the writers return false and the reader returns null;
 * none of them throws.
 */
package app.budget;

import android.content.Context;
import android.content.SharedPreferences;

public final class AlertNumbers {

    public static String getAlertNoList(Context context) {
        try {
            SharedPreferences sets = context.getSharedPreferences("SettingsData"
                    , context.MODE_PRIVATE);
            String notlist = sets.getString("set_alertnolist", "");
            // Runs of spaces collapse to one and the ends are trimmed, so "  3   7 " becomes "3
            // 7". An empty stored value gives null, not "".
            if (notlist.length() > 0) {
                return notlist.replaceAll(" +", " ").trim();
            } else {
                return null;
            }
        } catch (Exception er) {
            return null;
        }
    }

    public static boolean addAlertNo(int alertNo, Context c) {
        try {
            String oldList = getAlertNoList(c);
            // Example: existing "3 7" plus 12 becomes "3 7 12 ", which trim turns into "3 7 12".
            // Duplicates are not checked, so adding 7 again stores "3 7 7 12".
            String newList = " " + alertNo + " ";
            if (oldList != null && oldList.length() > 0) {
                newList = oldList + newList;
            }
            newList = newList.trim();
            SharedPreferences stsUser = c.getSharedPreferences("SettingsData", c.MODE_PRIVATE);
            SharedPreferences.Editor editorUser = stsUser.edit();
            editorUser.putString("set_alertnolist", newList);
            editorUser.putBoolean("set_alertnoRefreshed", true);
            editorUser.apply();
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    public static boolean removeAlertNo(int alertNo, Context c) {
        try {
            String oldList = getAlertNoList(c);
            // getAlertNoList gives null when nothing is stored, so split throws here and the
            // method returns false without writing.
            String[] nums = oldList.split(" ");
            String newList = "";
            if (nums.length > 0) {
                for (int i = 0; i < nums.length; i++) {
                    // Every entry equal to alertNo is marked "x", so all duplicates go. A
                    // non-numeric entry makes valueOf throw, and the method then returns false.
                    int no = Integer.valueOf(nums[i]);
                    if (alertNo == no) {
                        nums[i] = "x";
                    }
                }
                for (String s : nums) {
                    // Example: "3 7 7 12" with 7 removed builds " 3  12 ", which trims to "3  12".
                    // The inner double space is collapsed on the next read by getAlertNoList.
                    if (!s.equals("x")) newList = newList + " " + s + " ";
                }
            }
            newList = newList.trim();
            SharedPreferences stsUser = c.getSharedPreferences("SettingsData", c.MODE_PRIVATE);
            SharedPreferences.Editor editorUser = stsUser.edit();
            editorUser.putString("set_alertnolist", newList);
            editorUser.putBoolean("set_alertnoRefreshed", true);
            editorUser.apply();
            return true;
        } catch (Exception er) {
            return false;
        }
    }

    public static boolean clearAlertNos(Context c) {
        try {
            SharedPreferences stsUser = c.getSharedPreferences("SettingsData", c.MODE_PRIVATE);
            SharedPreferences.Editor editorUser = stsUser.edit();
            // Stores "" instead of removing the key, which getAlertNoList reports as null.
            editorUser.putString("set_alertnolist", "");
            editorUser.putBoolean("set_alertnoRefreshed", true);
            editorUser.apply();
            return true;
        } catch (Exception er) {
            return false;
        }
    }
}
