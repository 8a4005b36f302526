package com.meldemex.servomaxadmin;

import android.support.v7.app.AppCompatActivity;

public class technicianHomeActivity extends AppCompatActivity {
    public static int COMPLAINT = 1, SERVICES = 2;
}
