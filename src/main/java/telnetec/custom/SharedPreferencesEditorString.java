package telnetec.custom;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesEditorString {
    public static void TelnetecCustomSharedPreferencesEditorString(Context context){

        SharedPreferences.Editor editor = context.getSharedPreferences("com.mastercomlimited.snake3d_test", Context.MODE_PRIVATE).edit();
        editor.putString("crrycashStock", Integer.toString(999999999));
        editor.commit();
    }
}
