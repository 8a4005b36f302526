package com.meldemex.servomaxadmin;

import android.support.v7.app.AppCompatActivity;

public class adminAMCActivity extends AppCompatActivity {
}
