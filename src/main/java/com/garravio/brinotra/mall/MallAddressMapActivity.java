/*
 * Shows one place on a Baidu map. onCreate centres the map on the coordinates from the intent,
 * zooms to 17 and adds a marker there. The activity's resume, pause and destroy calls are
 * forwarded to the MapView, which needs them to run and release its map.
 */
package com.garravio.brinotra.mall;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * Where the mall is: a city map centred on the mall ("dLat", "dLng") with a marker, under the
 * mall's name ("title").
 */
public class MallAddressMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_address_map);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(getIntent().getStringExtra("title"));
        header.setLeftClickListener(this);
        mapView = (MapView) findViewById(R.id.map_view);
        // Missing extras give 0, so the map would centre on latitude 0, longitude 0.
        LatLng mall = new LatLng(getIntent().getDoubleExtra("dLat", 0), getIntent().getDoubleExtra("dLng", 0));
        // Two separate updates: the first moves the centre, and the second sets the zoom while
        // keeping that centre.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(mall));
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(17));
        mapView.getMap().addOverlay(new MarkerOptions().position(mall).icon(BitmapDescriptorFactory.fromResource(R.drawable.mall_address_marker)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own calls, the reverse of the
        // order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
