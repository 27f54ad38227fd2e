/*
 * Each getInstance call builds a new IrdsServiceImpl; nothing is cached.
 */
package hik.common.isms.irdsservice

class IrdsServiceFactory {
    companion object {
        @JvmStatic
        fun getInstance(): IrdsRegionService {
            return IrdsServiceImpl()
        }
    }
}
