/*
 * Shows a full-screen instruction page, drawn edge to edge with a white navigation bar, whose
 * close button simply finishes the activity.
 */
package com.app.campk12.hatchxr.activities;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.utils.WindowUtils;

public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_instructions);
        WindowUtils.setEdgeToEdge(getWindow());
        getWindow().setNavigationBarColor(getResources().getColor(R.color.white, null));

        ImageButton button = findViewById(R.id.ibClose);
        button.setOnClickListener(v -> finish());
    }
}
