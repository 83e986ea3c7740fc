// Stand-in for the ad mediation SDK's ad styles reported by a network adapter.
package clean;

public enum dmc {
    TYPE_INTERSTITIAL,
    TYPE_BANNER_300X250
}
