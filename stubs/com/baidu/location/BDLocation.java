// Stand-in for the Baidu location SDK: a location fix with its address parts (none is ever produced).
package com.baidu.location;

public class BDLocation {
    private String addrStr;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
