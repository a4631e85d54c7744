package com.norvomex.main.activity;

public class TaobaoActivity {
}
