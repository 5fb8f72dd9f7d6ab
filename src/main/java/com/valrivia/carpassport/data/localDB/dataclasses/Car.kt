package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Every property has a default, so Car() builds an empty instance; all are null except order,
 * which starts at 0. As a data class with var properties, equals and hashCode cover every field,
 * so changing a Car while it is a HashSet member or HashMap key stops it being found. copy() is
 * shallow: the sync_time, add_time and delete_time Date objects are shared with the copy, and Date
 * is mutable. Several measures are kept as String, so they must be parsed before any arithmetic.
 * `class` needs backticks because it is a Kotlin keyword.
 */
@Entity
data class Car(@PrimaryKey(autoGenerate = true) var id:Int?=null,
               var order:Int=0,
               var car_name:String?=null,
               var cloud_id:Int?=null,
               var brand:String?=null,
               var model:String?=null,
               var generation:String?=null,
               var configuration:String?=null,
               var modification:String?=null,
               var year:Int?=null,
               var full_name:String?=null,
               var body_icon:String?=null,
               var ext_engine_power:String?=null,
               var ext_fuel_consumption:String?=null,
               var country:String?=null,
               @Ignore var `class`:String?=null,
               var dors_count:Int?=null,
               var seats_count:String?=null,
               var length:Int?=null,
               var width:Int?=null,
               var height:Int?=null,
               var wheel_base:Int?=null,
               var front_track_width:Int?=null,
               var rear_track_width:Int?=null,
               var wheels_size:String?=null,
               var clearance:String?=null,
               var trunk_volume:String?=null,
               var fuel_tank_volume:Int?=null,
               var curb_weight:Int?=null,
               var gross_weight:Int?=null,
               var transmission:String?=null,
               var gears_count:Int?=null,
               var wheel_drive:String?=null,
               var front_suspension_type:String?=null,
               var rear_suspension_type:String?=null,
               var front_brakes:String?=null,
               var rear_brakes:String?=null,
               var maximum_speed:String?=null,
               var acceleration:String?=null,
               var fuel_mark:String?=null,
               var environmental_class:String?=null,
               var fuel_consumption_city_highway:String?=null,
               var fuel_consumption_mixed:String?=null,
               var fuel_consumption_city:String?=null,
               var fuel_consumption_city_highway_mixed:String?=null,
               var co2_emissions:Int?=null,
               var fuel_consumption_highway_mixed:String?=null,
               var fuel_consumption_highway:String?=null,
               var fuel_consumption_city_mixed:String?=null,
               var engine_type:String?=null,
               var engine_capacity:String?=null,
               var pressurization_type:String?=null,
               var maximum_power:String?=null,
               var maximum_torque:String?=null,
               var arrangement_of_cylinders:String?=null,
               var cylinders_count:Int?=null,
               var engine_power_system:String?=null,
               var compression_ratio:Float?=null,
               var cylinder_diameter_piston_stroke:String?=null,
               var valves_per_cylinder:Int?=null,
               var engine_location:String?=null,
               var safety_assessment:String?=null,
               var rating_name:String?=null,
               var sync_time:Date?=null,
               var add_time:Date?=null,
               var delete_time:Date?=null
                )
