package com.meldemex.servomaxadmin;

import android.support.v7.app.AppCompatActivity;
import com.meldemex.servomaxadmin.model.serviceChargeItem;
import java.util.*;

public class employeeSparePartsActivity extends AppCompatActivity {
    public static HashMap<String,ArrayList<serviceChargeItem>> hashMapItems = new HashMap<>();
    public static LinkedHashMap<String,ArrayList<serviceChargeItem>> hashMapItems2 = new LinkedHashMap<>();
}
