package com.ws.libwsota;

public final class R {
    private R() {}

    public static final class color {

        public static int black = 0x7f060021;

        public static int purple_200 = 0x7f060309;

        public static int purple_500 = 0x7f06030a;

        public static int purple_700 = 0x7f06030b;

        public static int teal_200 = 0x7f060318;

        public static int teal_700 = 0x7f060319;

        public static int white = 0x7f06031e;

        private color() {}
    }

    public static final class drawable {

        public static int ic_launcher_background = 0x7f0800f8;

        public static int ic_launcher_foreground = 0x7f0800f9;

        private drawable() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0f0073;

        public static int ic_launcher_round = 0x7f0f0074;

        private mipmap() {}
    }

    public static final class string {

        public static int android_5_0_is_required_to_use_this_feature = 0x7f110038;

        public static int app_name = 0x7f11003a;

        public static int bluetooth_does_not_support_le_broadcasting = 0x7f11004d;

        public static int bluetooth_write_failed_error_code = 0x7f11004e;

        public static int command_failed_to_send = 0x7f110082;

        public static int device_error_response_code = 0x7f1100b1;

        public static int device_refusal_upgrade_response_code = 0x7f1100b6;

        public static int failed_to_get_device_information_possible_firmware_does_not_match_the_product = 0x7f110109;

        public static int failed_to_send_encryption_request = 0x7f11010d;

        public static int failed_to_send_encryption_request_response_code = 0x7f11010e;

        public static int failed_to_send_upgrade_request = 0x7f11010f;

        public static int failed_to_send_upgrade_request_response_code = 0x7f110110;

        public static int failed_to_start_update_with_status_not_allowed = 0x7f110111;

        public static int failed_to_turn_on_wake_up_broadcast_error_code = 0x7f110112;

        public static int failed_to_write_ccc_with_error_code = 0x7f110113;

        public static int firmware_check_error_not_ota_firmware_format = 0x7f11011c;

        public static int firmware_is_not_supported = 0x7f11011d;

        public static int firmware_validation_failed = 0x7f110123;

        public static int flash_write_error = 0x7f110125;

        public static int get_device_information_error_response_code = 0x7f110146;

        public static int in_the_connected_state_reloading_the_firmware_is_not_allowed = 0x7f11015f;

        public static int no_ota_services_were_found = 0x7f110230;

        public static int ota_firmware_information_block_error = 0x7f110240;

        public static int ota_notify_cannot_be_enabled = 0x7f110241;

        public static int please_load_the_firmware_first = 0x7f11025d;

        public static int please_turn_on_bluetooth = 0x7f110261;

        public static int service_discovery_failed_with_error_code = 0x7f11035a;

        public static int service_discovery_timed_out = 0x7f11035b;

        public static int switching_to_upgrade_mode_failed_please_manually_switch_and_try_again = 0x7f110384;

        public static int the_current_status_does_not_allow = 0x7f11038e;

        public static int the_current_status_is_incorrect = 0x7f11038f;

        public static int the_device_is_connected_or_in_a_connection = 0x7f110392;

        public static int the_device_is_disconnected_with_an_error_code = 0x7f110393;

        public static int the_firmware_does_not_support_this_command = 0x7f110394;

        public static int the_firmware_does_not_support_this_feature = 0x7f110395;

        public static int the_firmware_is_null_or_too_small = 0x7f110397;

        public static int the_firmware_version_is_less_than_or_equal_to_the_device_version_and_cannot_be_updated = 0x7f110398;

        public static int the_ota_password_length_is_incorrect = 0x7f11039a;

        public static int the_ota_password_may_be_incorrect = 0x7f11039b;

        public static int the_ota_service_is_incorrect = 0x7f11039c;

        public static int the_remote_response_timed_out = 0x7f11039d;

        public static int unable_to_connect_check_if_the_bluetooth_adapter_is_turned_on = 0x7f110416;

        public static int updates_are_only_allowed_in_normal_or_upgrade_mode = 0x7f11041b;

        public static int write_ota_ccc_timeout = 0x7f110440;

        private string() {}
    }

    public static final class style {

        public static int Theme_Libwsota = 0x7f12024f;

        private style() {}
    }

    public static final class xml {

        public static int backup_rules = 0x7f140000;

        public static int data_extraction_rules = 0x7f140001;

        private xml() {}
    }
}
