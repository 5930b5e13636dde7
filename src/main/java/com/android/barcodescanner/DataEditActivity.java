/*
 * Lets the user type a prefix and a suffix and store each with its own button in the app
 * preferences file. It uses the same prefix and suffix keys that SettingFragment writes. Each save
 * clears its field and shows a toast.
 */
package com.android.barcodescanner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DataEditActivity extends Activity implements View.OnClickListener
{
    private Button setPrefix;
    private Button setSuffix;
    private EditText contentPrefix;
    private EditText contentSuffix;
    
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_edit);
       
        initViews();
        mSharedPreferences = getSharedPreferences("com.android.barcodescanner_preferences",
                MODE_PRIVATE);
        // One editor is created here and reused for every click. The views are wired first, but no
        // click can arrive before onCreate returns, so the editor is ready by then.
        editor = mSharedPreferences.edit();
    }
 
    private void initViews()
    {
        setPrefix = findViewById(R.id.prefix_set);
        setSuffix = findViewById(R.id.suffix_set);
        setPrefix.setOnClickListener(this);
        setSuffix.setOnClickListener(this);
        
        contentPrefix = findViewById(R.id.prefix_content);
        contentSuffix = findViewById(R.id.suffix_content);
    }
    
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.prefix_set:
                editor.putString("prefix",contentPrefix.getText().toString());
                // commit writes synchronously, so the value is saved before the toast shows. An
                // empty field stores an empty string rather than removing the key.
                editor.commit();
                contentPrefix.setText("");
                Toast.makeText(this, "set prefix successful", Toast.LENGTH_LONG).show();
              break;
            case R.id.suffix_set:
                editor.putString("suffix",contentSuffix.getText().toString());
                editor.commit();
                contentSuffix.setText("");
                Toast.makeText(this, "set suffix successful", Toast.LENGTH_LONG).show();
                break;
            // Clicks from any other view are ignored.
            default:
            break;
        }
    }
}
