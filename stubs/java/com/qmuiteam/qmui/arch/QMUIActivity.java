// Stand-in for QMUI's arch module QMUIActivity (com.qmuiteam:qmui arch, not served by a
// registry): the app's screens only need it to be an AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
