package com.brinotra.map;

public final class R {
	private R(){
		
	}
	
	public static final class drawable{
		private drawable(){
			
		}
		public static final int ic_loc = 2131099771;
		public static final int ic_device = 2131099756;
		public static final int ic_map_loc_point = 2131099800;
		public static final int ic_map_inertial_loc_point = 2131099798;
		public static final int ic_map_loc_arrow = 2131099799;
		public static final int ic_map_textpoint_blue_2x = 2131099813;
		public static final int ic_map_path_start = 2131099804;
		public static final int ic_map_path_end = 2131099803;
		public static final int ic_map_path_change = 2131099802;
		public static final int ic_map_arrow_2x = 2131099787;
		public static final int ic_map_stair = 2131099811;
		public static final int ic_map_stair_h = 2131099812;
		public static final int ic_map_route_stairs = 2131099808;
		public static final int ic_map_elevator = 2131099794;
		public static final int ic_map_elevator_h = 2131099795;
		public static final int ic_map_route_elevator = 2131099806;
		public static final int ic_map_escalator = 2131099796;
		public static final int ic_map_escalator_h = 2131099797;
		public static final int ic_map_route_escalator = 2131099807;
		public static final int ic_map_toilet = 2131099815;
		public static final int ic_map_toilet_h = 2131099816;
		public static final int ic_map_cashier = 2131099788;
		public static final int ic_map_cashier_h = 2131099789;
		public static final int ic_map_youhui = 2131099817;
		public static final int ic_map_zhekou = 2131099818;
		public static final int ic_map_daijin = 2131099791;
		public static final int ic_map_service = 2131099809;
		public static final int ic_map_service_h = 2131099810;
		public static final int ic_map_tiyan = 2131099814;
		public static final int ic_map_compass = 2131099790;
		public static final int ic_map_diyong = 2131099792;
		public static final int ic_map_location = 2131099801;
		public static final int ic_map_duihuan = 2131099793;
		public static final int ic_map_round_start = 2131099805;
	}
	
	public static final class string{
		private string(){}
		public static final int app_name = 2131492927;
	}
	/**
	 * Convenience class that supports access to color resources.
	 * @see android.content.Context#getResources()
	 * @see android.content.res.Resources#getColor(int)
	 */
	public static final class color {
		/**
		 * This class is non-instantiable.
		 */
		private color() {}

		public static final int background_gradient_end = 2130968613;
		public static final int background_gradient_start = 2130968614;
		public static final int black = 2130968653;
		public static final int black_opaque = 2130968658;
		public static final int default_background = 2130968718;
		public static final int detail_background = 2130968719;
		public static final int fastlane_background = 2130968734;
		public static final int img_full_opaque = 2130968794;
		public static final int img_soft_opaque = 2130968795;
		public static final int orange = 2130968839;
		public static final int orange_transparent = 2130968843;
		public static final int search_opaque = 2130968895;
		public static final int soft_opaque = 2130968906;
		public static final int white = 2130969002;
		public static final int yellow = 2130969006;
	}
}
